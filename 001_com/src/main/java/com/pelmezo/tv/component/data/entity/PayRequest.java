package com.pelmezo.tv.component.data.entity;

/**
 * Order parameters for a payment call; all values are strings except purchaseType, which is 1 or
 * 2.
 */
public class PayRequest {
    public String optFlag;//"1-产品下单,2-产品退货,3-查询传品 当前默认1
    public String userId;//外部传入
    public String userToken;//外部传入
    public String SPID;//合作伙伴ID(渠道方标识)，不能为空
    public String contentID;//内容ID
    public String categoryID;//栏目ID
    public String productID;//产品包ID
    public String productName;//产品包名称
    public String price;//产品包价格
    public String contentType;//产品类型
    public String transactionID;//交易号
    public String key;//商户外部订单号
    public String backClass;
    public String backPackage;
    public String sign;//加密
    public String notifyUrl;
    public int purchaseType;//点播/预约订购类型：点播=1，预约=2
}
