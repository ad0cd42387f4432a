/*
 * Carries the outcome of an operation as a type, a numeric code and a message, plus a request tag
 * that starts as an empty string. Results are built through the constructor or the static factory
 * and read through getters. The nested ThunderResponseCode class groups the shared type and error
 * codes, a ready local-success instance, and a helper that matches two responses on request tag,
 * code and type.
 */
package com.pelmezo.ktv.common.biz.bean;

import androidx.annotation.Keep;

import java.util.Objects;

/**
 * 统一应答结构.
 */
@Keep
public class ThunderResponse {

    int responseType;//应答
    /**
     * Starts as an empty string; compareThunderResponse calls equals on it with no null check, so
     * it must stay non-null.
     */
    String requestType = "";//应答请求，判重必需要判
    int responseCode;
    String responseMsg;

    public ThunderResponse(int responseType, int responseCode, String responseMsg) {
        this.responseType = responseType;
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    public static ThunderResponse newThunderResponse(int responseType, int responseCode, String responseMsg) {
        return new ThunderResponse(responseType, responseCode, responseMsg);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public int getResponseType() {
        return responseType;
    }

    @Override
    public int hashCode() {
        // Mixes in responseMsg, which compareThunderResponse ignores, so two responses that
        // compare as matching can still give different hashes.
        return Objects.hash(responseType, responseCode, responseMsg, requestType);
    }

    @Override
    public String toString() {
        return "ThunderResponse{" + "responseType=" + responseType + ", responseCode=" + responseCode + ", responseMsg='" + responseMsg + "'" + ", requestType='" + requestType + "'" + "}";
    }

    @Keep
    public static class ThunderResponseCode {
        public static int RESPONSE_LOCAL_CODE_OK = 200; // 本地代码执行成功 success

        public static int RESPONSE_TYPE_INVALID_OPERATION = -10; // 无效操作
        public static int RESPONSE_TYPE_LOCAL =     -3;         // 本地返回
        public static int RESPONSE_TYPE_SERVICE =   -4;         // 向服务器请求时返回

        /**
         * One shared instance of type local (-3) with code 200, so every caller that gets it holds
         * the same object.
         */
        public static ThunderResponse LOCAL_OK = new ThunderResponse(RESPONSE_TYPE_LOCAL, RESPONSE_LOCAL_CODE_OK, "curl success --> http success!-->local check success");

        public static final int NATIVE_RESPONSE_CODE_LOCAL_NOT_CLASS = -3003;

        /** -300xx 基础公用错误序列 begin=== */
        public static final int CODE_ERR_ARGS = -30001;

        public static final int CODE_ERR_CATCH_EXCEPTION = -30002;//捕获异常

        public static final int CODE_ERR_EXCEPTION = -30003;//触发exception

        /** -3100x 系统模块错误序列参数 begin=== */

        public static final int CODE_ERR_INIT_MISSING_VODCALLBACK = -31001; //未设置VodCallBack
        public static final int CODE_ERR_INIT_MISSING_INITPLAYERCALLBACK = -31002;//未设置InitPlayerCallback
        public static final int CODE_ERR_INIT_LOAD_SO = -31003; //加载so库失败
        public static final int CODE_ERR_INIT_PLAYER_TYPE = -31004;//播放器类型无效错误
        public static final int CODE_ERR_INIT_AUTH_ING = -31005;//鉴权过程中再次请求鉴权
        public static final int CODE_ERR_INIT_AUTH_FAILED = -31006;//sdk鉴权已经失败
        /**
         * Sits in the -100xx service range, not in the -310xx system block around it.
         */
        public static final int CODE_ERR_SERVICE_SONG_REMOVED = -10001;//歌曲已经移除
        public static final int CODE_ERR_CREATE_PLAYER_ERROR = -31050;//创建播放器失败

        /** 配置参数缺失或无效 */
        public static final int CODE_ERR_CONFIG_MISSING_CONTEXT = -31020; //未设置Context
        public static final int CODE_ERR_CONFIG_MISSING_APPLICATION_INFO = -31021; //未设置ApplicationInfo
        public static final int CODE_ERR_CONFIG_MISSING_APPID = -31022;//未设置AppId
        public static final int CODE_ERR_CONFIG_MISSING_APPKEY = -31023;//未设置AppKey
        public static final int CODE_ERR_CONFIG_MISSING_MAC = -31024;//未设置MAC
        public static final int CODE_ERR_CONFIG_MISSING_SERVER_ADDRESS = -31025;//未设置ServerAddress
        public static final int CODE_ERR_CONFIG_MISSING_UID = -31026;//未设置Uid
        public static final int CODE_ERR_CONFIG_INVALID_UID = -31027;//Uid无效
        public static final int CODE_ERR_CONFIG_MISSING_OEM_SN = -31028;//未设置OemSn
        public static final int CODE_ERR_CONFIG_INVALID_OEM_SN = -31029;//OemSn无效

        /**
         * The same reference, including both null, gives true, and exactly one null gives false.
         * Otherwise requestType, responseCode and responseType must all match; responseMsg is not
         * compared.
         */
        public static boolean compareThunderResponse(ThunderResponse a, ThunderResponse b) {
            if (a == b) {
                return true;
            }
            if (a != null && b != null) {
                return a.requestType.equals(b.requestType) && a.responseCode == b.responseCode && a.responseType == b.responseType;
            }
            return false;
        }
    }

}
