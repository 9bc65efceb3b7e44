/*
 * Holds one dock record whose public fields are all typed Object, so any value kind fits; the
 * constructor only hands its map to CPBean.
 */
package net.evmetec.java.fgfp.entity;

import java.util.HashMap;

import live.citrus.pulse.bean.CPBean;

/**
 * 入渠状況
 */
public class GetMemberNdock extends CPBean {
    private static final long serialVersionUID = 4131679774302300861L;
    /** 番号 */
    public Object apiId;
    public Object apiItem1;
    public Object apiItem2;
    public Object apiItem3;
    public Object apiItem4;
    /** 入渠している艦娘ID */
    public Object apiShipId;
    /** プレイヤーID */
    public Object apiMemberId;
    /** 入渠状態 */
    public Object apiState;
    /** 入渠完了時刻 文字列 */
    public Object apiCompleteTimeStr;
    /** 入渠完了時刻 */
    public Object apiCompleteTime;

    /**
     * All handling of param, including any copying into the fields below, is left to the CPBean
     * constructor.
     */
    public GetMemberNdock(HashMap<String, Object> param) {
        super(param);
    }

}
