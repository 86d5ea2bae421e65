// Stand-in for JVerification (Jiguang one-tap login): the answer of the one-tap page (6000 = token in content).
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
