// Stand-in for JVerification (Jiguang one-tap login): events of the one-tap page (2 shown, 1 closed).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
