/*
 * Stand-in for the unserved Zooz payments SDK (com.zooz), which is not on any package registry
 * and would reach the Zooz payment servers. It keeps only the members this app calls.
 * The base of the response objects a Zooz request gives back.
 */
package com.zooz.common.client.ecomm.beans.responses;

public abstract class ZoozResponseObject {
}
