/*
 * Stand-in for the unserved listener loader.view.state.events.LoadListener (not in any served
 * library): told when an image has finished loading into its view.
 */
package loader.view.state.events;

public interface LoadListener {
    void onLoadFinished();
}
