// Stand-in for the Sobot customer-service chat SDK (not served): the visitor and visit a chat is opened with.
package com.sobot.chat.api.model;

import java.io.Serializable;

/**
 * Carries the details of a visitor and a visit in nine plain fields, each read and written through
 * its own getter and setter, with no checks or defaults.
 */
public class Information implements Serializable {
    private String appkey;
    private String uid;
    private String uname;
    private String tel;
    private String face;
    private String visitTitle;
    private String visitUrl;
    private String skillSetId;
    private String color;

    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public String getVisitTitle() { return visitTitle; }
    public void setVisitTitle(String visitTitle) { this.visitTitle = visitTitle; }
    public String getVisitUrl() { return visitUrl; }
    public void setVisitUrl(String visitUrl) { this.visitUrl = visitUrl; }
    public String getSkillSetId() { return skillSetId; }
    public void setSkillSetId(String skillSetId) { this.skillSetId = skillSetId; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
}
