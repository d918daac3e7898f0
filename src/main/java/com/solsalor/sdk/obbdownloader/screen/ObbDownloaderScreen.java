/*
 * Builds the OBB download dialog from a skin and keeps references to its widgets, so later
 * progress and state reports can update them in place. getView resolves the skin, falling back to
 * the orange theme, and then builds the body before the footer button. The body step loads the
 * labels and format strings that the button and the update methods read. updateProgress rewrites
 * the bar and the time, size and speed labels from a DownloadProgressInfo. setState swaps the
 * state description and switches the button between its pause and resume labels. pauseDownload and
 * resumeDownload forward to whichever IDownloaderService was set, and do nothing while none is.
 */
package com.solsalor.sdk.obbdownloader.screen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.obbdownloader.DownloadProgressInfo;
import com.solsalor.sdk.obbdownloader.mediator.IDownloaderService;
import com.solsalor.sdk.obbdownloader.state.ObbStates;
import com.solsalor.shared.sunshine.ui.Skin;
import com.solsalor.util.StringUtil;

import java.util.Formatter;

public class ObbDownloaderScreen implements FlexionScreen {
	
	/**
	 * Null until setDownloaderService is called. The request methods check it when they run, so it
	 * may be set after the view is built.
	 */
	private IDownloaderService downloaderService;
	private Skin skin;
	
	/**
	 * These widget references stay null until getView has run. updateProgress checks each one for
	 * null, but setState uses them directly.
	 */
	private TextView stateText;
	private ProgressBar progressBar;
	private TextView timeRemainingText;
	private TextView speedText;
	private TextView downloadProgressText;
	private Button actionButton;
	
	/**
	 * Both button labels are loaded in createBodyView, so they are null before the body has been
	 * built.
	 */
	String pauseLabel;
	private String resumeLabel;
	/**
	 * These are java.util.Formatter patterns filled with float arguments. updateProgress skips any
	 * label whose pattern is empty.
	 */
	private String timeRemainingFormat;
	private String speedFormat;
	private String progressFormat;
	
	/**
	 * Each created view takes ++lastViewId, so the first one gets 10001. The ids are needed for
	 * the RelativeLayout BELOW and RIGHT_OF rules. The counter lives on the instance, so repeated
	 * getView calls keep counting upward.
	 */
	private int lastViewId = 10000;	

	/**
	 * 2^20 bytes. Dividing byte counts by this gives the size label in mebibytes.
	 */
	private static final long MEGABYTE = 1048576L;
	
	@Override
	public ScreenIdentifier getIdentifier() {
		return ScreenIdentifierConstants.DOWNLOADER;
	}

	@Override
	public View getView(final Activity activity, final ClientModuleConfig config, final EventListener listener, final ResolutionHandler resolutionHandler, Object... parameters) {
		// A config without its own skin falls back to the ORANGE theme from SkinProvider.
		this.skin = config.getSkin();
		if (this.skin == null) {
			this.skin = SkinProvider.getInstance().getSkin(SkinTheme.ORANGE);
		}	

		// Java evaluates this chain left to right, so createBodyView runs before
		// createActionButton. That order matters because the button's first text is pauseLabel,
		// which only the body step loads.
		return FlexionDialogBuilder.newBuilder(activity, this.skin, resolutionHandler)
			/*
			 * Create Header.
			 */
			.header()
			/*
			 * Add Burger Menu.
			 */
			.withBurger(DefaultClientContext.getInstance().getMenuItemProvider())
			.body()
			/*
			 * Add body view
			 */
			.withView(createBodyView(activity, resolutionHandler))
			.footer()
			/*
			 * Add right button view
			 */
			.withRightButton(createActionButton(activity, resolutionHandler))
			.build();
	}
	
	/**
	 * Also loads the labels and format strings into fields and keeps the state text, the progress
	 * bar and the three value labels for later updates. It returns the outer layout, which holds
	 * the title and a centered inner layout containing everything else.
	 */
	private View createBodyView(Activity activity, ResolutionHandler resolutionHandler) {
		/*
		 * Cache necessary colors
		 */
		int bodyBackgroundColor = skin.getColor(ColorKeys.COLOR_BODY_BACKGROUND);
		int bodyTextColor = skin.getColor(ColorKeys.COLOR_BODY_TEXT);
		
		int progressBarBackgroundColor = skin.getColor(ColorKeys.COLOR_OBB_PROGRESS_BAR_BACKGROUND);
		int progressBarForegroundColor = skin.getColor(ColorKeys.COLOR_OBB_PROGRESS_BAR_FOREGROUND);
		
		/*
		 * Cache strings
		 */
		String titleText = skin.getText(ObbKeys.TITLE_TEXT);
		// The state label shows the skin text for state 1 until setState is first called.
		String stateTextDefaultValue = skin.getText(ObbStates.getTextKey(1));
		
		pauseLabel = skin.getText(ObbKeys.BUTTON_TEXT_PAUSE);	
		resumeLabel = skin.getText(ObbKeys.BUTTON_TEXT_RESUME);
		timeRemainingFormat = skin.getText(ObbKeys.TIME_REMAINING_NOTIFICATION);
		progressFormat = skin.getText(ObbKeys.DOWNLOAD_PROGRESS);
		speedFormat = skin.getText(ObbKeys.KILOBYTES_PER_SECOND);
		
		/* Create parent layout for body
		 * Draw body background.
		 * Center body.
		 * Apply padding.
		 */
		RelativeLayout parentLayout = new RelativeLayout(activity);
		parentLayout.setId(++lastViewId);
		parentLayout.setBackgroundColor(bodyBackgroundColor);
		parentLayout.setGravity(Gravity.CENTER);
		parentLayout.setPadding(
				resolutionHandler.width(5.0f),
				resolutionHandler.width(2.0f),
				resolutionHandler.width(5.0f),
				resolutionHandler.width(2.0f)
				);
		
		/* Create TextView for Title.
		 * Align left.
		 * Add padding to space between of title and state.
		 * Make bold.
		 */
		TextView titleTextView = new TextView(activity);
		titleTextView.setId(++lastViewId);
		titleTextView.setText(titleText);
		titleTextView.setGravity(Gravity.LEFT | Gravity.TOP);
		titleTextView.setTextSize(14.0f);
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setTextColor(bodyTextColor);
		titleTextView.setPadding(0, 0, 0, resolutionHandler.height(6.0f));
		
		/*
		 * Add Title TextView to parent.
		 * Will fill entire body but will draw in top-left
		 * corner.
		 */
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		parentLayout.addView(titleTextView, titleLayoutParams);

		
		/*
		 * Create RelativeLayout which will be 
		 * layout of center UI elements
		 * All center UI elements will be added
		 * to this layout and this layout will
		 * be centered in the dialog.
		 */
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout rootLayout = new RelativeLayout(activity);
		rootLayout.setId(++lastViewId);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setPadding(0, resolutionHandler.height(5.0f), 0, 0);
		
		parentLayout.addView(rootLayout, rootLayoutParams);		

		/*
		 * Create overall download state text view.
		 * Align left.
		 */
		RelativeLayout.LayoutParams stateTextViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		stateTextViewLayoutParams.addRule(RelativeLayout.BELOW, titleTextView.getId());
		
		stateText = new TextView(activity);
		stateText.setId(++lastViewId);
		stateText.setText(stateTextDefaultValue);
		stateText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		stateText.setTextSize(12.0f);
		stateText.setTextColor(bodyTextColor);
		
		/*
		 * Add state text view to root layout.
		 */
		rootLayout.addView(stateText, stateTextViewLayoutParams);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The real display metrics are needed so the 2dp stroke widths below convert to pixels for
		// this screen.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.addRule(RelativeLayout.BELOW, stateText.getId());
		
		/*
		 * Create custom progress bar background.
		 */
		GradientDrawable backgroundDrawable  = new GradientDrawable();
		backgroundDrawable.setColor(Color.TRANSPARENT);
		// applyDimension turns 2dp into pixels and the int cast truncates the result; at density
		// 2.75 that gives 5.5, so the stroke is 5 px.
		backgroundDrawable.setStroke((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm), progressBarBackgroundColor);
		
		/*
		 * Create custom progress bar foreground.
		 */
		GradientDrawable foregroundDrawable = new GradientDrawable();
		foregroundDrawable.setColor(progressBarForegroundColor);
		foregroundDrawable.setStroke((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm), progressBarBackgroundColor);
		
		// Clipped horizontally from the left, so the visible share of the filled foreground
		// follows the drawable's level.
		ClipDrawable progressDrawable = new ClipDrawable(
				foregroundDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		
		/*
		 * Create horizontal progress bar.
		 */
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setId(++lastViewId);
		progressBar.setBackgroundDrawable(backgroundDrawable);
		// The transparent, stroked background is the upper layer, so its border stays visible over
		// the clipped fill.
		progressBar.setProgressDrawable(new LayerDrawable(new Drawable[] { progressDrawable, backgroundDrawable }));
		progressBar.setEnabled(false);
		// The bar starts disabled and indeterminate with a 0 to 100 range until the first
		// updateProgress makes it determinate.
		progressBar.setIndeterminate(true);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		
		/*
		 * Add progress bar to root layout.
		 */
		rootLayout.addView(progressBar, progressBarLayoutParams);
		
		/*
		 * Create time remaining text view.
		 */
		RelativeLayout.LayoutParams estimatedTimeRemainingTextLayoutParams  = 
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		estimatedTimeRemainingTextLayoutParams.addRule(RelativeLayout.BELOW, progressBar.getId());
		// -1 is RelativeLayout.TRUE; rules such as ALIGN_PARENT_LEFT take this instead of an
		// anchor id.
		estimatedTimeRemainingTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		
		timeRemainingText = new TextView(activity);
		timeRemainingText.setId(++lastViewId);
		// These initial texts format zero values, so each skin pattern must accept these
		// arguments: one float, or two for progress. A conversion that does not fit makes
		// Formatter throw while the view is being built.
		timeRemainingText.setText(format(timeRemainingFormat, 0.0f));
		timeRemainingText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		timeRemainingText.setTextSize(12.0f);
		timeRemainingText.setTextColor(bodyTextColor);
		
		/*
		 * Add time remaining to root layout.
		 */
		rootLayout.addView(timeRemainingText, estimatedTimeRemainingTextLayoutParams);
		
		/* 
		 * Create download progress text view.
		 * Align right.
		 */
		RelativeLayout.LayoutParams downloadProgressLayoutParams  =
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		downloadProgressLayoutParams.addRule(RelativeLayout.BELOW, progressBar.getId());
		downloadProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// With both ALIGN_PARENT_RIGHT and RIGHT_OF, the view spans from the time label's right
		// edge to the parent's right edge, and RIGHT gravity keeps its text flush right.
		downloadProgressLayoutParams.addRule(RelativeLayout.RIGHT_OF, timeRemainingText.getId());

		downloadProgressText = new TextView(activity);
		downloadProgressText.setId(++lastViewId);
		downloadProgressText.setText(format(progressFormat, 0.0f, 0.0f));
		downloadProgressText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		downloadProgressText.setTextSize(12.0f);
		downloadProgressText.setTextColor(bodyTextColor);
		
		/*
		 * Add download progress to root layout.
		 */
		rootLayout.addView(downloadProgressText, downloadProgressLayoutParams);

		/*
		 * Create download speed text view below the download progress.
		 * Align right.
		 */
		RelativeLayout.LayoutParams speedLayoutParams =
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		speedLayoutParams.addRule(RelativeLayout.BELOW, downloadProgressText.getId());
		speedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		speedText = new TextView(activity);
		speedText.setId(++lastViewId);
		speedText.setText(format(speedFormat, 0.0f));
		speedText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		speedText.setTextSize(12.0f);
		speedText.setTextColor(bodyTextColor);

		/*
		 * Add download speed to root layout.
		 */
		rootLayout.addView(speedText, speedLayoutParams);

		return parentLayout;
	}
	
	/**
	 * Builds the footer button on a rounded, skin-colored background and keeps it for setState. It
	 * relies on pauseLabel having been loaded by createBodyView.
	 */
	private Button createActionButton(Activity activity, ResolutionHandler resolutionHandler) {
		//Cache necessary colors
		int buttonBackgroundColor = skin.getColor(ColorKeys.COLOR_PRIMARY_BUTTON_BACKGROUND);
		int buttonTextColor = skin.getColor(ColorKeys.COLOR_PRIMARY_BUTTON_TEXT);
		
		actionButton = new Button(activity);
		actionButton.setId(++lastViewId);
		//create rounded shape
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape( 
				new float[] { 
						resolutionHandler.width(0.5f), 
						resolutionHandler.width(0.5f),
						resolutionHandler.width(0.5f), 
						resolutionHandler.width(0.5f),
						resolutionHandler.width(0.5f), 
						resolutionHandler.width(0.5f), 
						resolutionHandler.width(0.5f), 
						resolutionHandler.width(0.5f) }, null, null)); 
	
		
		// The eight equal radii above form one x/y pair per corner, so all four corners round
		// alike. The paint color is the shape's fill.
		shape.getPaint().setColor(buttonBackgroundColor);

		actionButton.setBackgroundDrawable(shape);
		actionButton.setEnabled(true);	
		actionButton.setTextColor(buttonTextColor);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setText(pauseLabel);
		actionButton.setTextSize(18.0f);
		
		actionButton.setPadding(
				resolutionHandler.width(2.0f),
				resolutionHandler.width(1.0f),
				resolutionHandler.width(2.0f),
				resolutionHandler.width(1.0f));
		
		actionButton.setOnClickListener(new ActionButtonClickListener(this));
		
		return actionButton;
	}
	
	public void setDownloaderService(IDownloaderService downloaderService) {
		this.downloaderService = downloaderService; 
	}
	
	/**
	 * Each widget update is skipped while its view is null, so calls made before getView change
	 * nothing. Text labels are also skipped when their pattern is empty.
	 */
	public void updateProgress(DownloadProgressInfo progress) {
		
		if (progressBar != null) {
			// The math is done in float: 52,428,800 of 104,857,600 bytes gives 50.0, and the cast
			// truncates it to progress 50.
			float p = progress.mOverallProgress * 100.0f / progress.mOverallTotal;

			progressBar.setEnabled(true);
			// The first report turns the bar from indeterminate to determinate.
			progressBar.setIndeterminate(false);
			progressBar.setProgress((int)p);
		}
		
		if (timeRemainingText != null && StringUtil.isNotEmpty(timeRemainingFormat)) {
			timeRemainingText.setText(format(timeRemainingFormat, (float) progress.mTimeRemaining));
		}
		
		if (downloadProgressText != null && StringUtil.isNotEmpty(progressFormat)) {
			// 1f* forces float division: 5,242,880 bytes / 1,048,576 gives 5.0, and fractions such
			// as 1.5 MB are kept.
			float progressMb = 1f*progress.mOverallProgress/MEGABYTE;
			float totalMb = 1f*progress.mOverallTotal/MEGABYTE;
			downloadProgressText.setText(format(progressFormat, progressMb, totalMb));
		}
		
		if (speedText != null && StringUtil.isNotEmpty(speedFormat)) {
			// The speed is passed as reported, without any unit conversion.
			speedText.setText(format(speedFormat, progress.mCurrentSpeed));
		}		
	}
	
	/**
	 * Needs getView to have run first, because skin, stateText and actionButton are used without
	 * null checks.
	 */
	public void setState(final int state) {
		String descriptionString = skin.getText(ObbStates.getTextKey(state));		
		stateText.setText(descriptionString);
		
		// States 2 to 4 offer pausing; every other state offers resuming.
		switch (state) {
		case 2:
		case 3:
		case 4:
			actionButton.setText(pauseLabel);
			break;
		
		default:
			actionButton.setText(resumeLabel);
			break;
		}	
	}
	
	/**
	 * Requests a pause of the download, if a service is set.
	 */
	final void pauseDownload() {
		if (downloaderService != null) {
			downloaderService.requestPauseDownload();
		}
	}

	/**
	 * Requests the download to continue, if a service is set.
	 */
	final void resumeDownload() {
		if (downloaderService != null) {
			downloaderService.requestContinueDownload();
		}
	}

	/**
	 * Formats into a fresh Formatter using the default locale, so decimal separators follow the
	 * device. An argument that does not fit its conversion throws an IllegalFormatException.
	 * Closing the Formatter releases it after its text has been read.
	 */
	private String format(String formatString, Object ... args) {
		Formatter f = new Formatter();
		f.format(formatString, args);
		String result = f.toString();
		f.close();
		return result;
	}

}
