/*
 * Manages rich messages by tying together a local SQLite store, an in-memory image cache and the
 * server message service. Most methods open their own DatabaseHandler and close it before
 * returning. A sync starts in getMessagesFromPribelix: it sends an MD5 of the local table with a
 * state request, then the callback reconciles each server message. Messages unknown locally are
 * downloaded, or deleted on the server if flagged. Known ones have their read flag matched in
 * either direction, and local messages missing from the server are removed. The adapter, when set,
 * is refreshed, and the caller's handler gets the final list after a countdown latch waits up to
 * 30 seconds for downloads.
 */
package com.pribelix.android.sdk.rich;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.internal.content.rich.DatabaseHandler;
import com.pribelix.android.sdk.internal.content.rich.GetMessagesResponseHandler;
import com.pribelix.android.sdk.internal.content.rich.RichInboxInfo;
import com.pribelix.android.sdk.internal.content.rich.RichMessageService;
import com.pribelix.android.sdk.internal.content.rich.RichReturnMessage;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.rich.view.ImageCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to manage rich messages
 */
public class RichMessageUtility {

	/**
	 * Used to open a fresh DatabaseHandler for each operation and to reach the library singletons.
	 */
	private Context context;

	/**
	 * Refreshed after a sync and after each downloaded message, but only when non-null.
	 */
	private OLRichMessageAdapter richMessageAdapter;
	private RichMessageService richMessageService;
	private Settings settings;
	/**
	 * Tracks remote message IDs flagged for deletion; each sync passes it the set of IDs whose
	 * deletion was sent that round.
	 */
	private RichInboxInfo richInboxInfo;

	public RichMessageUtility(final Context context) {

		this.context = context;
		settings = Settings.getInstance(context);
		richInboxInfo = new RichInboxInfo(context, settings);
		richMessageService = new RichMessageService(HttpClient.getInstance(context));
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns lowercase hex, two
	 * characters per digest byte, so 32 characters for MD5; returns null if MD5 is unavailable.
	 */
	private String md5(final String s) {

		final String MD5 = "MD5";
		String resultString;
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.reset();
			digest.update(s.getBytes());
			byte[] md5sum = digest.digest();
			final int md5length = md5sum.length;
			// A 16-byte digest gives a capacity of 16 << 1 = 32 characters.
			final StringBuilder hexMd5 = new StringBuilder(md5length << 1);
			for (byte b : md5sum) {
				// Masking before shifting drops the sign bits from byte-to-int widening: for 0xA3
				// (-93), & 0xf0 gives 0xA0, >> 4 gives 10, written as 'a', then & 0x0f gives '3'.
				hexMd5.append(Character.forDigit((b & 0xf0) >> 4, 16));
				hexMd5.append(Character.forDigit(b & 0x0f, 16));
			}
			resultString = hexMd5.toString();

		} catch (NoSuchAlgorithmException e) {
			Logger.e("OLRichLibrary: Error Generating MD5: " + e);
			resultString = null;

		}
		return resultString;
	}

	/**
	 * Fetches all messages from the database
	 */
	public List<RichMessage> getAll() {

		// The handler is closed before returning, so the list must be fully built by
		// getAllMessages.
		DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
		List<RichMessage> allMessages = localDatabaseHandler.getAllMessages();
		localDatabaseHandler.close();
		return allMessages;
	}

	/**
	 * Fetch image for a message
	 * @param message Message to fetch an image for
	 */
	public Bitmap getImageForMessage(final RichMessage message) {

		Bitmap result = null;

		// A null or empty image URL returns null without touching the cache or the database.
		if (message.getCardImageUrl() != null && !"".equals(message.getCardImageUrl())) {

			// The memory cache is keyed by image URL; the database is read only on a miss, and the
			// loaded bitmap is not added to the cache here.
			result = ImageCache.getBitmapFromMemCache(message.getCardImageUrl());

			if (result == null) {
				final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
				// The finally block closes the handler even if loading throws.
				try {
					result = localDatabaseHandler.loadImageForMessage(message);
				} finally {
					localDatabaseHandler.close();
				}
			}
		}

		return result;
	}

	/**
	 * Fetches a message from the local DB for display
	 * @param messageId ID of the message to fetch
	 */
	public RichMessage getMessageForDisplay(final int messageId) {

		final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
		final RichMessage selectedMessage = localDatabaseHandler.getMessage(messageId);
		localDatabaseHandler.close();
		return selectedMessage;
	}

	/**
	 * Fetches all messages from the Pribelix servers
	 * @param responseHandler Receives the messages once synced, may be null
	 */
	public void getMessagesFromPribelix(final RichMessagesResponseHandler responseHandler) {

		// The hash covers the current local table and goes to the server with the state request.
		final String dbHash = getTableHash();
		Logger.d("DB Hash is: " + dbHash);
		final String appKey = settings.getAppKey();
		final String userId = settings.getTrackingId();

		final GetMessagesResponseHandler responseCallback = new GetMessagesResponseHandler() {
			@Override
			public void onFailure(final String content) {
				if (responseHandler != null) {
					responseHandler.onFailure(content);
				}
			}

			// Handles one server message and must count the latch down exactly once for it. That
			// happens either here at the end or, for a download, inside the download callback. If
			// parsing throws, this message is never counted down, so waiters rely on their
			// 30-second timeout.
			private void handleMessageFromServer(final DatabaseHandler localDatabaseHandler,
			                                     final List<Integer> allMessageIds,
			                                     final JSONObject deletedSet,
			                                     final JSONObject richMessageFromServerJson,
			                                     final CountDownLatch messageDownloadLatch) {

				try {

					final String remoteMessageIdString = richMessageFromServerJson.getString("id");
					final int remoteMessageId = Integer.valueOf(remoteMessageIdString);
					final RichMessage existingRichMessageFromDB = localDatabaseHandler.getMessageUsingRemoteId(remoteMessageId);
					boolean isCallbackCalled = false;

					if (existingRichMessageFromDB == null) {

						// A message absent locally but flagged is deleted on the server instead of
						// downloaded, and its ID is recorded in deletedSet.
						final boolean isFlaggedForDeletion = richInboxInfo.isFlaggedForDeletion(remoteMessageId);

						if (isFlaggedForDeletion) {
							richMessageService.deleteMessage(remoteMessageId, userId, appKey);
							deletedSet.put(remoteMessageIdString, true);

						} else {
							// delivered_at falls back to -1 when the server omits it.
							richMessageService.richMessageGet(remoteMessageIdString,
									richMessageFromServerJson.optLong("delivered_at", -1),
									userId,
									appKey,
									new RichReturnMessage() {
										@Override
										public void onFail() {
											messageDownloadLatch.countDown();
										}

										@Override
										public void onSuccess(RichMessage pribelixData) {
											messageDownloadLatch.countDown();
											// A new handler is opened because the download
											// completes in a callback, after the outer handler may
											// already be closed.
											final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
											try {

												localDatabaseHandler.addMessage(pribelixData);

												if (richMessageAdapter != null) {
													richMessageAdapter.refresh(localDatabaseHandler.
															getAllMessages());
													richMessageAdapter.notifyDataSetChanged();
												}

											} finally {
												localDatabaseHandler.close();
											}
										}
									});

							// Hands the latch countdown to the download callback, so the check
							// below skips it.
							isCallbackCalled = true;
						}

					} else {

						// Integer.valueOf forces List.remove(Object), removing the ID itself; an
						// int argument would remove by index. Whatever stays in allMessageIds is
						// deleted locally afterwards.
						allMessageIds.remove(Integer.valueOf(existingRichMessageFromDB.getMessageId()));

						// A server read flag wins locally; otherwise a locally read message is
						// pushed to the server as read. A missing "read" key throws JSONException,
						// caught below.
						if (richMessageFromServerJson.getInt("read") != 0) {

							// Set the message as read in the DB
							localDatabaseHandler.setMessageAsRead(existingRichMessageFromDB);

						} else if (existingRichMessageFromDB.isReadStatus()) {

							// Flag the message as read on the server
							richMessageService.updateMessageReadStatus(remoteMessageId, userId, appKey);

						}
					}

					if (!isCallbackCalled) {
						messageDownloadLatch.countDown();
					}

				} catch (JSONException e) {
					Logger.e("OLRichLibrary: JSON Error in GetState: " + e);
				}
			}

			@Override
			public void onSuccess(List<JSONObject> messagesFromServer) {

				final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
				try {

					// A null list reports the current local messages without reconciling anything
					// or updating the flagged deletions.
					if (messagesFromServer == null) {
						if (responseHandler != null) {
							responseHandler.onSuccess(localDatabaseHandler.getAllMessages());
						}

					} else {

						// Starts with every local remote ID; handleMessageFromServer removes each
						// one the server still lists.
						final List<Integer> allMessageIds = localDatabaseHandler.getAllRemoteIds();
						final JSONObject deletedSet = new JSONObject();
						// One count per server message: with three messages, one already stored
						// and two downloaded, one count drops immediately and two drop in the
						// download callbacks.
						final CountDownLatch messageDownloadLatch = new CountDownLatch(messagesFromServer.size());

						for (JSONObject richMessageFromServerJson : messagesFromServer) {
							handleMessageFromServer(localDatabaseHandler, allMessageIds, deletedSet, richMessageFromServerJson, messageDownloadLatch);
						}

						// Remove local messages no longer present on the server
						for (Integer integer : allMessageIds) {
							// Each leftover ID is looked up again to get the stored message to
							// delete.
							localDatabaseHandler.deleteMessage(localDatabaseHandler.getMessageUsingRemoteId(integer));
						}

						// This refresh happens before pending downloads finish; each successful
						// download refreshes again.
						if (richMessageAdapter != null) {
							richMessageAdapter.refresh(localDatabaseHandler.getAllMessages());
							richMessageAdapter.notifyDataSetChanged();
						}

						if (responseHandler != null) {
							// Waiting on the main thread would block the UI, so an AsyncTask waits
							// in the background and onPostExecute delivers the result back on the
							// main thread.
							if (Looper.getMainLooper().equals(Looper.myLooper())) {

								// Wait for the download events to finish on a background thread
								new AsyncTask<Void, Void, Integer>() {

									@Override
									protected Integer doInBackground(Void... voids) {

										try {
											// Proceeds after all downloads or 30 seconds,
											// whichever comes first; an interrupt also just ends
											// the wait.
											messageDownloadLatch.await(30, TimeUnit.SECONDS);
										} catch (InterruptedException ignored) {}

										return 0;
									}

									@Override
									protected void onPostExecute(Integer integer) {

										super.onPostExecute(integer);

										final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
										responseHandler.onSuccess(localDatabaseHandler.getAllMessages());
										localDatabaseHandler.close();
									}

								}.execute();

							} else {
								// Off the main thread, this thread blocks directly before
								// reporting.
								try {
									messageDownloadLatch.await(30, TimeUnit.SECONDS);
								} catch (InterruptedException ignored) {}

								final DatabaseHandler localDatabaseHandler2 = new DatabaseHandler(context);
								responseHandler.onSuccess(localDatabaseHandler2.getAllMessages());
								localDatabaseHandler2.close();
							}
						}

						// On the main-thread path this runs at once, before the background wait
						// ends.
						richInboxInfo.setFlaggedDeletions(deletedSet);
					}

				} finally {
					// Closes only the outer handler; the callbacks open their own.
					localDatabaseHandler.close();
				}
			}
		};

		// Starts the sync; all reconciliation happens in responseCallback.
		richMessageService.richInboxGetState(userId, appKey, dbHash, 0, new ArrayList<>(),
				responseCallback);
	}

	/**
	 * Creates a DB hash to sync changes with the server
	 */
	public String getTableHash() {

		// Serialises the local rows from getAllForHash to JSON and hashes the string form; the
		// result is null if MD5 is unavailable.
		final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
		final JSONObject getState = localDatabaseHandler.getAllForHash();
		localDatabaseHandler.close();
		Logger.d("OLRichLibrary: GetState JSON String: " + getState.toString());
		return md5(getState.toString());
	}

	/**
	 * Opens a message. Any subsequent opens will result in a Re-Read appEvent
	 * @param type type of message
	 * @param selectedRichMessage Message to open
	 */
	public void openMessage(String type, final RichMessage selectedRichMessage) {

		// With a null type the event text becomes "Rich  Message Opened", with two spaces.
		if (type == null) {
			type = "";
		}

		// Send read status to the server
		richMessageService.updateMessageReadStatus(selectedRichMessage.getMessageId(),
				settings.getTrackingId(),
				settings.getAppKey());

		// The event is chosen from the object's read flag as loaded, before the database update
		// below marks it read.
		if (selectedRichMessage.isReadStatus()) {
			OlAndroidLibrary.getInstance(context).registerAppEvent("Re-Read", "Rich " + type + " Message Re-Read",
					selectedRichMessage.getPhash());

		} else {
			OlAndroidLibrary.getInstance(context).registerAppEvent("Read", "Rich " + type + " Message Opened",
					selectedRichMessage.getPhash());
		}

		// Mark as read in database
		final DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
		localDatabaseHandler.setMessageAsRead(selectedRichMessage);
		localDatabaseHandler.close();
	}

	/**
	 * Skipped when the message has no image URL. Otherwise it stores the bitmap in the database
	 * and then in the memory cache under the URL, which getImageForMessage checks first.
	 */
	public void saveImageForMessage(final RichMessage message, final Bitmap bitmap) {

		if (message.getCardImageUrl() != null && !"".equals(message.getCardImageUrl())) {
			DatabaseHandler localDatabaseHandler = new DatabaseHandler(context);
			try {
				localDatabaseHandler.addImageToMessage(message, bitmap);
				ImageCache.addBitmapToMemoryCache(message.getCardImageUrl(), bitmap);

			} finally {
				localDatabaseHandler.close();
			}
		}
	}

}
