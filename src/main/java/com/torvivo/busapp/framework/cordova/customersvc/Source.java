/*
 * Mutable bean for the user and source page passed when a customer-service session opens. It has
 * one getter and setter per field and no validation, so every field may be null.
 */
package com.torvivo.busapp.framework.cordova.customersvc;

/**
 * 打开客服会话时页面传入的用户与来源页面信息
 */
public class Source {
    private String userId;
    private String name;
    /**
     * The accessor names are built from this field name exactly as spelled (getMobildePhone,
     * setMobildePhone), so renaming one means renaming the others to keep the property consistent.
     */
    private String mobildePhone;
    private String headImage;
    private String pageTitle;
    private String groupId;
    private String sourceUrl;
    private String sourceTitle;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobildePhone() {
        return mobildePhone;
    }

    public void setMobildePhone(String mobildePhone) {
        this.mobildePhone = mobildePhone;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }
}
