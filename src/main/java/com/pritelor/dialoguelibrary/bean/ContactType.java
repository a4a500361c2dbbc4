package com.pritelor.dialoguelibrary.bean;

/**
 * 联系人类型
 */

public class ContactType {

    /**
     * 个人
     */
    public static final int UserType = 1;

    /**
     * 商户
     */
    public static final int ShopType = 2;

    /**
     * 官方
     */
    public static final int OfficialType = 3;
}
