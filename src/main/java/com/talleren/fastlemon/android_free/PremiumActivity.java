/*
 * Runs the premium subscription screen: two tiers bought through the in-app billing helper, plus
 * restore and cancel actions. onCreate starts billing setup asynchronously, then setupViews labels
 * the buttons from the stored subscription state and wires the click targets for the phone or
 * tablet layout. A purchase starts with launchPurchaseFlow and returns through onActivityResult
 * and handleActivityResult to purchaseListener, which verifies it before relabelling a button. A
 * restore runs queryPurchases, then queryListener, which picks a restore method by which SKUs are
 * owned. Every callback checks iabHelper first, because onDestroy sets it to null.
 */
package com.talleren.fastlemon.android_free;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.IabTool.IabHelper;
import com.talleren.fastlemon.android_free.IabTool.Inventory;
import com.talleren.fastlemon.android_free.IabTool.Purchase;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.View.DefaultErrorDialog;
import com.talleren.fastlemon.android_free.View.XTextView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class PremiumActivity extends XActivity {
	private DefaultErrorDialog progressDialog;
	private IabHelper iabHelper;
	private Button infiniteButton, classicButton;
	private XTextView infiniteTitle, classicTitle;
	/**
	 * These SKU strings are matched against purchase.getSku() and used to look up owned purchases,
	 * so changing one breaks both buying and restoring that tier.
	 */
	private String infiniteSku = "com.talleren.fastlemon.unblock.android_free.infinite";
	private String classicSku = "com.talleren.fastlemon.unblock.android_free.classic";
	/**
	 * Only ever restored here, never sold; a verified purchase of it leads to
	 * markClassicSubscribed.
	 */
	private String adblockSku = "com.talleren.fastlemon.android_free.adblock";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Unlike the feedback screens, this one also calls finish when the check returns true.
        boolean shouldJumpToLancherActivity = kmgActivity.JumpToLancherActivityIfNotInit(this);
        if(shouldJumpToLancherActivity){
            finish();
            return;
        }

		setContentView(R.layout.activity_premium);

		// The helper is built with a key string supplied by UiProcessApi.
		iabHelper = new IabHelper(this, UiProcessApi.GetAndroidRSABase64());
		// Setup completes asynchronously. Until isSetupDone is true, the purchase and restore
		// methods show an error dialog instead of starting; a failed setup is only logged.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					kmgLog.Log("info", "Problem setting up In-app Billing fail: " + result);
				}

				if (iabHelper == null) {
					kmgLog.Log("info", "[onIabSetupFinished] get iabHelper null");
				}

			}

		});

		progressDialog = new DefaultErrorDialog(this);

		setupViews();
	}
	
	private void setupViews() {

		// The title font changes apply only to the non-tablet layout.
		if(!getApplicationContext().getResources().getBoolean(R.bool.isTablet))
		{
			if (classicTitle == null) {
				classicTitle = (XTextView) findViewById(R.id.premium_classic_title);
			}
			if (infiniteTitle == null) {
				infiniteTitle = (XTextView) findViewById(R.id.premium_infinite_title);
			}


			// For languages other than Russian and Arabic, a title whose text differs from its
			// English default, such as a translated one, drops to 12sp with the default typeface.
			if(!UiProcessApi.KmgLanguageIsRussian() && !UiProcessApi.kmgLanguageIsArabic()){

				String tmpClassicTitle=classicTitle.getText().toString();
				if(tmpClassicTitle != null && kmgString.IsEqual(tmpClassicTitle, "Premium Classic") == false)
				{
					classicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					classicTitle.setTypeface(Typeface.DEFAULT);
				}

				String tmpInfiniteTitle=infiniteTitle.getText().toString();
				if(tmpInfiniteTitle != null && kmgString.IsEqual(tmpInfiniteTitle, "Premium Infinite") == false)
				{
					infiniteTitle.setTypeface(Typeface.DEFAULT);
					infiniteTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}

			}

		}

		if (classicButton == null) {
			infiniteButton = (Button) findViewById(R.id.btn_go_premium_infinite);
		}
		if (classicButton == null) {
			classicButton = (Button) findViewById(R.id.btn_go_premium_classic);
		}
		classicButton.setMaxLines(1);
		infiniteButton.setMaxLines(1);
		// The first label comes from the stored state: subscribed shows the subscribed text,
		// otherwise the translated monthly price at 19sp.
		if(UiProcessApi.IsSubscribedInfinite()){
			markInfiniteSubscribed();
		}else{
			infiniteButton.setText(UiProcessApi.KmgTranslate("$5.99 Monthly"));
			infiniteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}

		if(UiProcessApi.IsSubscribedClassic()){
			markClassicSubscribed();
		}else{
			classicButton.setText(UiProcessApi.KmgTranslate("$0.99 Monthly"));
			classicButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}

		// The two layouts use different container types under the same IDs, so each cast must
		// match its layout: AutoFrameLayout and AutoRelativeLayout on phones, RelativeLayout on
		// tablets. A mismatch throws ClassCastException.
		if(!getApplicationContext().getResources().getBoolean(R.bool.isTablet))
		{
			// Click Listeners
			((AutoFrameLayout)findViewById(R.id.premium_classic_layout)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purchaseClassic();
				}
			});

			((AutoFrameLayout)findViewById(R.id.premium_infinite_layout)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purchaseInfinite();
				}
			});

			((AutoRelativeLayout)findViewById(R.id.button_restore)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					restorePurchase();
				}
			});

			((AutoRelativeLayout)findViewById(R.id.button_cancel_subscription)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cancelSubscription();
				}
			});
		} else {
			((RelativeLayout)findViewById(R.id.premium_classic_layout)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purchaseClassic();
				}
			});

			((RelativeLayout)findViewById(R.id.premium_infinite_layout)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purchaseInfinite();
				}
			});

			((RelativeLayout)findViewById(R.id.button_restore)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					restorePurchase();
				}
			});

			((RelativeLayout)findViewById(R.id.button_cancel_subscription)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cancelSubscription();
				}
			});
		}
	}

	public void Back(View v) {
		// Returns RESULT_OK with an empty intent, the same result the back key gives in onKeyDown.
		this.setResult(XActivity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onDestroy() {
		// A failure in dispose is caught and printed so teardown goes on. The field is then set to
		// null, which every billing callback checks, and any open dialog is dismissed.
		super.onDestroy();
		if (iabHelper != null){
			try {
				iabHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		iabHelper = null;

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = false;
    // Only the back key is consumed, returning true; every other key returns false, marking it
    // unhandled.
    switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            this.setResult(XActivity.RESULT_OK, new Intent());
            finish();
            ret = true;
            break;
        }
        default:
            break;
    }
    return ret;
	}

	public void restorePurchase() {
		// Use Google Play to restore your purchase
		if (iabHelper == null) {
			progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Not prepared, please wait for a moment."));
		} else if (!iabHelper.isSetupDone()) {
			progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Failed to restore purchase, please make sure you have installed and logged in Google Play."));
		} else {
			queryPurchases();
		}

	}
	
	public void cancelSubscription() {
		try{
			// Opens the help address from string resources; any failure, such as no app able to
			// handle the intent, is printed and otherwise ignored.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.cancel_subscription_help)));
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Called by the helper once handleActivityResult has processed a purchase. A missing helper or
	 * a failed result returns early; otherwise the purchase is verified with an empty fourth
	 * argument, and only a verified purchase whose SKU matches a tier updates that tier's button.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			if(iabHelper == null){
				kmgLog.Log("info", "purchase finish iabHelper is null");
				return;
			}

			if (result.isFailure()) {
				kmgLog.Log("info", "purchase fail", result.getMessage());
				return;
			}

			final boolean verifyResult = UiProcessApi.AndroidVerifyPurchaseV3(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()), "", purchase.getToken());
			if (verifyResult) {
				// Any other SKU, including the adblock one, matches neither branch and leaves both
				// buttons unchanged.
				if (kmgString.IsEqual(purchase.getSku(), infiniteSku)) {
					// markInfiniteSubscribed checks IsSubscribedInfinite again, so the button
					// changes only if that state also reports subscribed.
					markInfiniteSubscribed();
				} else if (kmgString.IsEqual(purchase.getSku(), classicSku)) {
					markClassicSubscribed();
				}
			} else {
				kmgLog.Log("purchase fail");
			}
		}
	};

	/**
	 * Handles the result of the restore query. The adblock purchase is verified in the background
	 * apart from the tier branches below, so one query can start two background tasks.
	 */
	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (iabHelper == null) {
				progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Google Play Service not prepared, please wait for a moment."));
			} else if (result.isFailure()) {
				progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Query purchase fail."));
			} else {
				final Purchase classicPurchase = inventory.getPurchase(classicSku);
				final Purchase infinitePurchase = inventory.getPurchase(infiniteSku);
				final Purchase adblockPurchase = inventory.getPurchase(adblockSku);

				if (adblockPurchase != null){
					kmgThread.RunOnAsyncThread(new Runnable() {
						@Override
						public void run() {
							boolean verifyResult = UiProcessApi.AndroidVerifyPurchaseV3(adblockPurchase.getOrderId(), adblockPurchase.getSku(), String.valueOf(adblockPurchase.getPurchaseTime()), "", adblockPurchase.getToken());
							if (verifyResult){
								kmgThread.RunOnMainThread(new Runnable() {
									@Override
									public void run() {
										markClassicSubscribed();
									}
								});
							}
						}
					});
				}

				// No tier and no adblock shows an error; adblock alone closes the loading dialog
				// after a delay; classic only, infinite only or both go to the matching restore
				// method.
				if (classicPurchase == null && infinitePurchase == null) {
                    if(adblockPurchase == null) {
                        progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
                    }else{
						kmgThread.RunOnAsyncThread(new Runnable() {
							@Override
							public void run() {
								// Sleeps 1.0 second on the worker, then dismisses the loading
								// dialog on the main thread; it does not wait for the adblock
								// verification started above.
								kmgThread.Sleep(1.0);
								kmgThread.RunOnMainThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
									}
								});
							}
						});
					}
				} else if (classicPurchase != null && infinitePurchase == null) {
					restoreClassic(classicPurchase);
				} else if (classicPurchase == null && infinitePurchase != null) {
					restoreInfinite(infinitePurchase);
				} else {
					restoreBoth(classicPurchase, infinitePurchase);
				}
			}
		}
	};

	/**
	 * With a null helper the click does nothing. ClickSubscriptionPagePurchase runs before the
	 * flow starts, so it is called even if launchPurchaseFlow then throws. Request code 11012 tags
	 * the classic flow, and purchaseInfinite uses 11013.
	 */
	public void purchaseClassic() {
		if (iabHelper != null) {
			if (!iabHelper.isSetupDone()) {
				progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
				return;
			}

			UiProcessApi.ClickSubscriptionPagePurchase();
			try {
				iabHelper.launchPurchaseFlow(this, classicSku, 11012, purchaseListener, "");
			} catch (Exception e) {
				kmgLog.Log("info", e.getMessage());
			}
		}
	}

	public void purchaseInfinite() {
		if (iabHelper != null) {
			if (!iabHelper.isSetupDone()) {
				progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
				return;
			}

			UiProcessApi.ClickSubscriptionPagePurchase();
			try {
				iabHelper.launchPurchaseFlow(this, infiniteSku, 11013, purchaseListener, "");
			} catch (Exception e) {
				kmgLog.Log("info", e.getMessage());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the helper first, and only the ones it does not handle reach super. Once
		// the helper is null after onDestroy, nothing is forwarded.
		if (iabHelper != null) {
			if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				kmgLog.Log("info", "onActivityResult handled by IABUtil");
			}
		}
	}

	/**
	 * Needs a helper that has finished setup, which restorePurchase checks first. The loading
	 * state shows before the async query, and queryListener, a restore method or the catch below
	 * replaces it with a dialog.
	 */
	private void queryPurchases() {
		progressDialog.showLoading();
		try {
			iabHelper.queryInventoryAsync(queryListener);
		} catch (Exception e) {
			progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
		}
	}

	/**
	 * Relabels only when the stored state says subscribed, so a call after a failed verification
	 * changes nothing. Phones use 10sp and tablets 16sp.
	 */
	private void markInfiniteSubscribed() {
        if (UiProcessApi.IsSubscribedInfinite()) {
            infiniteButton.setText(UiProcessApi.KmgTranslate("You Have Already Subscribed To Premium Infinite"));
			if(!getApplicationContext().getResources().getBoolean(R.bool.isTablet))
			{
				infiniteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			else{
				infiniteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
            infiniteButton.setBackgroundResource(R.drawable.premium_bought_button_bottom);

        }
	}

	private void markClassicSubscribed() {
        if (UiProcessApi.IsSubscribedClassic()) {
            classicButton.setText(UiProcessApi.KmgTranslate("You Have Already Subscribed To Premium Classic"));
			if(!getApplicationContext().getResources().getBoolean(R.bool.isTablet))
			{
				classicButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			else{
				classicButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
            classicButton.setBackgroundResource(R.drawable.premium_bought_button_bottom);
        }
	}

	/**
	 * The value returned by AndroidVerifyPurchaseV3 is ignored; success is judged on the main
	 * thread from IsSubscribedClassic.
	 */
	private void restoreClassic(final Purchase classicPurchase) {
		kmgThread.RunOnAsyncThread(new Runnable() {
			@Override
			public void run() {
				UiProcessApi.AndroidVerifyPurchaseV3(classicPurchase.getOrderId(), classicPurchase.getSku(), String.valueOf(classicPurchase.getPurchaseTime()), "", classicPurchase.getToken());
				kmgThread.RunOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (UiProcessApi.IsSubscribedClassic()) {
							markClassicSubscribed();
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Success"), UiProcessApi.KmgTranslate("Restore Premium Classic successfully, but failed to restore Premium Infinite."));
						} else {
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
						}
					}
				});
			}
		});
	}

	/**
	 * Same pattern as restoreClassic, judged instead from IsSubscribedInfinite.
	 */
	private void restoreInfinite(final Purchase infinitePurchase) {
		kmgThread.RunOnAsyncThread(new Runnable() {
			@Override
			public void run() {
				UiProcessApi.AndroidVerifyPurchaseV3(infinitePurchase.getOrderId(), infinitePurchase.getSku(), String.valueOf(infinitePurchase.getPurchaseTime()), "", infinitePurchase.getToken());
				kmgThread.RunOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (UiProcessApi.IsSubscribedInfinite()) {
							markInfiniteSubscribed();
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Success"), UiProcessApi.KmgTranslate("Restore Premium Infinite successfully, but failed to restore Premium Classic."));
						} else {
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
						}
					}
				});
			}
		});
	}

	/**
	 * Both purchases are verified one after the other on a single worker, then the four
	 * combinations of the two subscription flags choose the dialog. For example, classic true and
	 * infinite false shows the partial-success message and marks only classic.
	 */
	private void restoreBoth(final Purchase classicPurchase, final Purchase infinitePurchase) {
		kmgThread.RunOnAsyncThread(new Runnable() {
			@Override
			public void run() {
				UiProcessApi.AndroidVerifyPurchaseV3(classicPurchase.getOrderId(), classicPurchase.getSku(), String.valueOf(classicPurchase.getPurchaseTime()), "", classicPurchase.getToken());
				UiProcessApi.AndroidVerifyPurchaseV3(infinitePurchase.getOrderId(), infinitePurchase.getSku(), String.valueOf(infinitePurchase.getPurchaseTime()), "", infinitePurchase.getToken());
				kmgThread.RunOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (UiProcessApi.IsSubscribedClassic() && UiProcessApi.IsSubscribedInfinite()) {
							markClassicSubscribed();
							markInfiniteSubscribed();
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Success"), UiProcessApi.KmgTranslate("Restore purchase successfully"));
						} else if (UiProcessApi.IsSubscribedClassic() && !UiProcessApi.IsSubscribedInfinite()) {
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Success"), UiProcessApi.KmgTranslate("Restore Premium Classic successfully, but failed to restore Premium Infinite."));
							markClassicSubscribed();
						} else if (!UiProcessApi.IsSubscribedClassic() && UiProcessApi.IsSubscribedInfinite()) {
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Success"), UiProcessApi.KmgTranslate("Restore Premium Infinite successfully, but failed to restore Premium Classic."));
							markInfiniteSubscribed();
						} else {
							progressDialog.showDialog(UiProcessApi.KmgTranslate("Error"), UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
						}
					}
				});
			}
		});
	}

}
