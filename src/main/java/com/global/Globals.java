package com.global;

import com.biz.dataManagement.FacebookPage;
import com.global.network.RequestParams;

import java.util.List;

/**
 * State shared by the app-creation screens: the Facebook pages read at login and the details of
 * the app being created. These are the same objects FacebookHelper fills and CreatorData sends.
 */
public class Globals {

    public static List<FacebookPage> facebookPages = FacebookHelper.pages;

    public static RequestParams appDetails = CreatorData.requestParams;
}
