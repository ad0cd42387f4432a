package com.pelmezo.tv.component.data.entity;

/**
 * 资费包查询请求；the presenter and data sources only pass it on, so it carries no fields yet.
 */
public class PaymentKitsRequest {
}
