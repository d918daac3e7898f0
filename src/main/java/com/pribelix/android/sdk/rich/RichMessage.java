package com.pribelix.android.sdk.rich;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model of a message
 */
public class RichMessage {

	private int localDbId; // SQLite ID

	private String subjectLine;
	private String contentHtml;

	// CTA button text
	private String ctaButtonText;

	// CTA button URL
	private String ctaButtonUrl;

	// Card image URL
	private String cardImageUrl;

	// Card background colour
	private String cardBackgroundColour;

	// Card foreground colour
	private String cardForegroundColour;

	// Remote message ID
	private int messageId;

	// Message hash
	private String phash;

	// Read status
	private boolean readStatus;

	// Message expiry time
	private long expiry;

	// Message created time
	private long createdAt;

	/**
	 * Creates a message from a SQLite row
	 */
	public RichMessage(final int localDbId,
	                   final String subjectLine,
	                   final String contentHtml,
	                   final String ctaButtonText,
	                   final String ctaButtonUrl,
	                   final String cardImageUrl,
	                   final String cardBackgroundColour,
	                   final String cardForegroundColour,
	                   final int messageId,
	                   final String phash,
	                   final int readStatus,
	                   final int expiry,
	                   final int createdAt) {

		this.localDbId = localDbId;
		this.subjectLine = subjectLine;
		this.contentHtml = contentHtml;
		this.ctaButtonText = ctaButtonText;
		this.ctaButtonUrl = ctaButtonUrl;
		this.cardImageUrl = cardImageUrl;
		this.cardBackgroundColour = cardBackgroundColour;
		this.cardForegroundColour = cardForegroundColour;
		this.messageId = messageId;
		this.phash = phash;
		// The row stores the read flag as an int, and any non-zero value counts as read.
		this.readStatus = (readStatus != 0);
		// The row holds seconds; multiplying by 1000L widens to long first, so 3,000,000 s gives
		// 3,000,000,000 ms rather than overflowing int.
		this.expiry = expiry * 1000L;
		this.createdAt = createdAt * 1000L;
	}

	/**
	 * Creates a message from a server JSON response
	 */
	public RichMessage(final JSONObject messageJson) throws JSONException {

		// Stays -1 until the message is stored in SQLite.
		this.localDbId = -1; // -1 represents unset

		this.subjectLine = messageJson.getString("sline");
		// Content arrives percent-encoded, so "%20" becomes a space.
		this.contentHtml = Uri.decode(messageJson.getString("content"));

		// getString throws JSONException when a key is absent, so sline, content, blbl, burl, id,
		// phash, end and created are required, while card_url, bg_color, fg_color and read are
		// optional.
		this.ctaButtonText = messageJson.getString("blbl");
		this.ctaButtonUrl = messageJson.getString("burl");

		if (messageJson.has("card_url")) {
			this.cardImageUrl = messageJson.getString("card_url");
		} else {
			this.cardImageUrl = "";
		}

		if (messageJson.has("bg_color")) {
			this.cardBackgroundColour = getSafeColour(messageJson, "bg_color");
		} else {
			this.cardBackgroundColour = "#FFFFFF"; // white
		}

		if (messageJson.has("fg_color")) {
			this.cardForegroundColour = getSafeColour(messageJson, "fg_color");
		} else {
			this.cardForegroundColour = "#000000"; // black
		}

		this.messageId = messageJson.getInt("id");
		this.phash = messageJson.getString("phash");

		// Missing "read" means unread; only a present, non-zero value marks it read.
		if (messageJson.has("read") && messageJson.getInt("read") != 0) {
			this.readStatus = true;
		} else {
			this.readStatus = false;
		}

		// Server times are seconds and become milliseconds, e.g. 90 becomes 90000.
		this.expiry = messageJson.getLong("end") * 1000;
		this.createdAt = messageJson.getLong("created") * 1000;
	}

	/**
	 * Makes sure a colour string contains a # prefix
	 */
	private String getSafeColour(final JSONObject messageJson, final String key) throws JSONException {

		final String jsonString = messageJson.getString(key);

		// This is true both when "#" is absent and when it is not first, so "FF0000" becomes
		// "#FF0000", "#FF0000" is unchanged, and "" becomes "#".
		if (jsonString.indexOf("#") != 0) {
			return "#" + jsonString;
		} else {
			return jsonString;
		}
	}

	/**
	 * @return Card background colour
	 */
	public String getCardBackgroundColour() {
		return cardBackgroundColour;
	}

	/**
	 * @return Card foreground colour
	 */
	public String getCardForegroundColour() {
		return cardForegroundColour;
	}

	/**
	 * @return Card image URL
	 */
	public String getCardImageUrl() {
		return cardImageUrl;
	}

	/**
	 * Returns the message HTML content
	 */
	public String getContentHtml() {
		return contentHtml;
	}

	/**
	 * Returns the message created time
	 */
	public Long getCreatedAt() {
		return createdAt;
	}

	/**
	 * @return CTA button text
	 */
	public String getCtaButtonText() {
		return ctaButtonText;
	}

	/**
	 * @return CTA Button URL
	 */
	public String getCtaButtonUrl() {
		return ctaButtonUrl;
	}

	/**
	 * @return Expiry of the message in milliseconds
	 */
	public long getExpiry() {
		return expiry;
	}

	/**
	 * @return Local SQLite row ID
	 */
	public int getLocalDbId() {
		return localDbId;
	}

	/**
	 * @return Remote message ID
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * @return Message hash
	 */
	public String getPhash() {
		return phash;
	}

	/**
	 * @return Subject line
	 */
	public String getSubjectLine() {
		return subjectLine;
	}

	public boolean isReadStatus() {
		return readStatus;
	}

}
