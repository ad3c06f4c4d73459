// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): receives WeChat's requests and responses.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
