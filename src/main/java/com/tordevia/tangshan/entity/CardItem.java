/*
 * Mutable pair of card number and nickname. setNickName just calls setNickname, so both spellings
 * write the same field that getNick returns.
 */
package com.tordevia.tangshan.entity;

/**
 * 收藏的卡号及昵称
 */
public class CardItem {

    private String cardNo;
    private String nickname;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getNick() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickName(String nickName) {
        setNickname(nickName);
    }
}
