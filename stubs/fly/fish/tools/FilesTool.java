/* Stand-in for the channel SDK's file tool: the publisher (channel) id it would read from its files. */
package fly.fish.tools;

public class FilesTool {
	public static String getPublisherStringContent() {
		return "demo";
	}
}
