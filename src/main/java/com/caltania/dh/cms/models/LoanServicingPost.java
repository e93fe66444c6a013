/*
 * Carries one loan-servicing post as plain state: a reference key, text content, three images, a
 * theme colour, action values and four ga_ values. Each field has a getter and setter. Only
 * getTitle changes what it returns, and nothing here validates values, serializes them or ties the
 * fields to one another.
 */
package com.caltania.dh.cms.models;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Model object for Loan Servicing record
 * 
 */
public class LoanServicingPost {
	// Reference values
	public final static String REF_BANNER_EVENT = "REF_BANNER_EVENT";
	/**
	 * Candidate values for ref, together with REF_BANNER_EVENT above; the class itself never
	 * compares ref with any of them.
	 */
	public final static String REF_POST_EVENT = "REF_POST_EVENT";
	public final static String REF_POST_REMITTANCE = "REF_POST_REMITTANCE";
	public final static String REF_POST_PRODUCT_LOAN = "REF_POST_PRODUCT_LOAN";
	public final static String REF_POST_PRODUCT_CARD = "REF_POST_PRODUCT_CARD";
	public final static String REF_POST_PRODUCT_WALLET = "REF_POST_PRODUCT_WALLET";
	public final static String REF_POST_PRIMEGEMS = "REF_POST_PRIMEGEMS";
	public final static String REF_POST_PRIMEGEMS_LEVEL = "REF_POST_PRIMEGEMS_LEVEL";
	public final static String REF_POST_BANNER_R1 = "REF_POST_BANNER_R1";
	public final static String REF_POST_BANNER_R2 = "REF_POST_BANNER_R2";

	/**
	 * Defaults to -1 until setId is called.
	 */
	private int id = -1;
	
	private String ref = null;	
	
	// Content
	private String title = null;
	private String short_desc = null;
	private String content = null;
	private String tnc = null;
	
	// Image
	private Img cover_img = null;
	/**
	 * Image fields hold Img objects by reference: setters store and getters return the same
	 * instance, so a change made through either is seen by both.
	 */
	private Img button_img = null;
	private Img offer_img = null;
	/**
	 * Stored as given; no colour format is checked.
	 */
	private String theme_color = null;
	
	// Action
	private String action_val = null;
	private String action_ref = null;
	/**
	 * action_prompt and the ga_ fields below have no initializer but, being object fields, still
	 * start as null like the others.
	 */
	private String action_prompt;
	
	// GA event
	private String ga_category;
	private String ga_action;
	private String ga_label;
	private String ga_value;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	
	public String getTitle() {
		// Unlike the other getters, title is passed through StringEscapeUtils.unescapeHtml4 rather than returned as stored,
		// so getTitle may differ from the value given to setTitle.
		return StringEscapeUtils.unescapeHtml4(title);
	}
	public void setTitle(String title) {
		// Stored raw, so a title read back with getTitle and set again is unescaped once per
		// round: "&amp;amp;" becomes "&amp;", then "&".
		this.title = title;
	}
	public String getShortDesc() {
		return short_desc;
	}
	public void setShortDesc(String short_desc) {
		this.short_desc = short_desc;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTnc() {
		return tnc;
	}
	public void setTnc(String tnc) {
		this.tnc = tnc;
	}
	
	public Img getCoverImg() {
		return cover_img;
	}
	public void setCoverImg(Img cover_img) {
		this.cover_img = cover_img;
	}
	public Img getButtonImg() {
		return button_img;
	}
	public void setButtonImg(Img button_img) {
		this.button_img = button_img;
	}
	
	public Img getOfferImg() {
		return offer_img;
	}
	public void setOfferImg(Img offer_img) {
		this.offer_img = offer_img;
	}
	
	public String getThemeColor() {
		return theme_color;
	}
	public void setThemeColor(String theme_color) {
		this.theme_color = theme_color;
	}
	
	public String getActionVal() {
		return action_val;
	}
	public void setActionVal(String action_val) {
		this.action_val = action_val;
	}
	public String getActionRef() {
		return action_ref;
	}
	public void setActionRef(String action_ref) {
		this.action_ref = action_ref;
	}
	
	public String getActionPrompt() {
		return action_prompt;
	}
	public void setActionPrompt(String action_prompt) {
		this.action_prompt = action_prompt;
	}	
	
	public String getGaCategory() {
		return ga_category;
	}
	public void setGaCategory(String ga_category) {
		this.ga_category = ga_category;
	}
	
	public String getGaAction() {
		return ga_action;
	}
	public void setGaAction(String ga_action) {
		this.ga_action = ga_action;
	}
	
	public String getGaLabel() {
		return ga_label;
	}
	public void setGaLabel(String ga_label) {
		this.ga_label = ga_label;
	}
	
	public String getGaValue() {
		return ga_value;
	}
	/**
	 * ga_value is a String, so a numeric value is kept as text with no parsing.
	 */
	public void setGaValue(String ga_value) {
		this.ga_value = ga_value;
	}
}
