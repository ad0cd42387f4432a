/*
 * xUtils params builder shared by every TSRequestParams: it runs the default signing and then the
 * request's own sign().
 */
package com.pelmezo.tv.http;

import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;

class TSParamsBuilder extends DefaultParamsBuilder {
    /**
     * 请求参数构建器实例获取
     */
    static final TSParamsBuilder INSTANCE = new TSParamsBuilder();

    /**
     * 签名
     *
     * @param params
     * @param signs
     */
    @Override
    public void buildSign(RequestParams params, String[] signs) throws Throwable {
        super.buildSign(params, signs);
        // Other RequestParams types get only the default signing.
        if (params instanceof TSRequestParams) {
            ((TSRequestParams) params).sign();
        }
    }
}
