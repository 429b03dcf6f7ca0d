/*
 * pubTweet takes a context and a tweet and returns without doing anything.
 */
package net.bravevel.app;

import android.content.Context;

import net.bravevel.app.bean.Tweet;

public class ServerTaskUtils {
    public static void pubTweet(Context context, Tweet tweet) {}
}
