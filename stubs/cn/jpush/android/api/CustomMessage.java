// Stand-in for JPush: a custom (in-app) message, as the push service hands it to the app's receiver.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    public String message;
    public String extra;
    public String title;
}
