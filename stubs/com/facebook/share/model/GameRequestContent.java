/*
 * Stand-in for the Facebook SDK's GameRequestContent (Facebook is not in this project): a game
 * request to a friend, or to friends picked from suggestions.
 */
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent
{
	public enum ActionType
	{
		SEND, ASKFOR, TURN
	}

	private final Builder mValues;

	private GameRequestContent(Builder builder)
	{
		mValues = builder;
	}

	public String getTo() { return mValues.mTo; }
	public String getTitle() { return mValues.mTitle; }
	public String getMessage() { return mValues.mMessage; }
	public String getData() { return mValues.mData; }
	public ActionType getActionType() { return mValues.mActionType; }
	public String getObjectId() { return mValues.mObjectId; }
	public List<String> getSuggestions() { return mValues.mSuggestions; }

	public static final class Builder
	{
		private String mTo;
		private String mTitle;
		private String mMessage;
		private String mData;
		private ActionType mActionType;
		private String mObjectId;
		private List<String> mSuggestions;

		public Builder setTo(String to)
		{
			mTo = to;
			return this;
		}

		public Builder setTitle(String title)
		{
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message)
		{
			mMessage = message;
			return this;
		}

		public Builder setData(String data)
		{
			mData = data;
			return this;
		}

		public Builder setActionType(ActionType actionType)
		{
			mActionType = actionType;
			return this;
		}

		public Builder setObjectId(String objectId)
		{
			mObjectId = objectId;
			return this;
		}

		public Builder setSuggestions(List<String> suggestions)
		{
			mSuggestions = suggestions;
			return this;
		}

		public GameRequestContent build()
		{
			return new GameRequestContent(this);
		}
	}
}
