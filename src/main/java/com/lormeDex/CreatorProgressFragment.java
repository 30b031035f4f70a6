/*
 * Runs the app-creation step of the admin wizard. It plays a 50-second progress animation while a
 * background thread sends the creation request. The timer moves the bar from 0 to 100% and fades
 * in a new step panel (2 to 5) at every 20%. The worker thread sends CreatorData.requestParams
 * through ServerConnector and stores the returned business ids. It hands control back to the main
 * thread through StepHandler. The finished and creationDone flags act as a meeting point:
 * whichever of the timer and the request completes second opens FinishFragment. An error from
 * either side stops the timer and shows a toast.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.global.CreatorData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;
import devTools.ServerConnector;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CreatorProgressFragment extends BaseAdminFormFragment implements View.OnClickListener {

  private TextView stepNumberText;
  private TextView stepHeaderText;
  private TextView stepDescriptionText;
  private ImageView stepIcon;
  JSONObject responseData;
  private LinearLayout stepsWrapper;
  /**
   * Cancelled on a communication error and in onDetach, so that no more ticks reach the views.
   */
  private CountDownTimer countDownTimer;
  private ProgressBar progressBar;
  private TextView percentageText;
  /**
   * Created during field initialisation on the main thread, so both its messages and its posted
   * Runnables run on the main thread. That is where the worker's results reach the UI.
   */
  private StepHandler handler = new StepHandler(this);
  /**
   * Static, holding the fragment only through a WeakReference, so queued messages do not keep a
   * destroyed fragment alive. Messages that arrive after the fragment has been collected are
   * ignored.
   */
  private static class StepHandler extends Handler {
    /**
     * Weak reference to the owning fragment
     */
    private final WeakReference<CreatorProgressFragment> outerRef;

    public StepHandler(CreatorProgressFragment outer) {
      outerRef = new WeakReference<>(outer);
    }

    @Override
    public void handleMessage(Message msg) {
      CreatorProgressFragment progress = outerRef.get();

      if (progress != null) {
        // The error path clears the activity's paused flag set in onCreateView, stops the timer
        // and hides any progress indicator. It then shows pageName, which the worker fills before
        // sending commErrorCode.
        if (msg.what == commErrorCode) {
          ((AdminPreview)progress.getActivity()).paused = false;
          progress.countDownTimer.cancel();
          ((AdminPreview)progress.getActivity()).hideProgress();
          AppUtils.showToast(progress.getActivity(),(ViewGroup) progress.getActivity().findViewById(R.id.custom_toast_layout_id),progress.pageName, "error", false);
        }
        super.handleMessage(msg);
      }
    }

  }
  /**
   * Step 1 is drawn directly in onCreateView. The first timer tick (p=0) only moves this counter
   * to 1, and later multiples of 20 raise it to 2 through 5.
   */
  private int currentStep = 0;
  /**
   * Set by the timer's onFinish. creationDone is set by the worker's posted Runnable. Both are
   * written on the main thread.
   */
  private boolean finished = false;
  private boolean creationDone = false;

  private void openFinishFragment() {
    ((AdminPreview)getActivity()).openFragmentWithAnim("FinishFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);

  }
  @Override
  public void onClick(View v) {
    super.onClick(v);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.admin_preview_creator_fragment, container, false);
    super.onCreateView(inflater, container, savedInstanceState);
    ((AdminPreview)this.getActivity()).paused = true;

    stepNumberText = rootView.findViewById(R.id.stepNumber);
    stepHeaderText = rootView.findViewById(R.id.stepHeader);
    stepDescriptionText = rootView.findViewById(R.id.stepDescription);
    stepIcon = rootView.findViewById(R.id.stepIcon);

    stepsWrapper = rootView.findViewById(R.id.stepsWrapper);
    final Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
    // The step panel fades in after a 400 ms delay.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        stepsWrapper.setVisibility(View.VISIBLE);
        stepsWrapper.startAnimation(in);
      }
    }, 400);
    Picasso.with(getContext()).load("file:///android_asset/graphics/step1.png").into(stepIcon);
    // Every dot is greyed first, then only dot1 is tinted blue to mark step 1.
    resetDots();
    AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot1),ContextCompat.getColor(getContext(),R.color.adminBlueDark));
    Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView) rootView.findViewById(R.id.adminIcon));

    TextView adminText = rootView.findViewById(R.id.bobileText);
    adminText.setTypeface(headerFont);
    progressBar = rootView.findViewById(R.id.creatorProgressBar);
    percentageText = rootView.findViewById(R.id.percentage);
    progressBar.getProgressDrawable().setColorFilter(
            ContextCompat.getColor(getContext(),R.color.adminBlueDark), PorterDuff.Mode.SRC_IN);
    // Runs for 50,000 ms and ticks every 500 ms, giving up to 100 progress units.
    countDownTimer = new CountDownTimer(50000, 500) {

      @Override
      public void onTick(long millisUntilFinished) {
        // Elapsed time divided by 500 ms gives the percentage. For example, 40,000 ms left gives
        // (50000-40000)/500 = 20, which is 20%.
        int p = (int) ((50000 - millisUntilFinished) / 500);
        progressBar.setProgress(p);
        percentageText.setText(String.format("%s%%",p));
        // At p = 20, 40, 60 and 80 the step goes to 2, 3, 4 and 5. The tick at p=0 only counts
        // step 1, which is already shown.
        if (p % 20 == 0) {
          currentStep++;
          if (currentStep>1) {
            showCurrentStep();
          }
        }
      }

      @Override
      public void onFinish() {
        // The bar is forced to 100% here, whatever value the last tick reached.
        progressBar.setProgress(100);
        percentageText.setText(String.format("%s%%",100));
        finished = true;
        // If the server has already answered, the finish screen opens now. Otherwise a spinner is
        // shown, and the worker's posted Runnable hides it and opens the finish screen.
        if (creationDone) {
          openFinishFragment();
        } else {
          ((AdminPreview)getActivity()).showProgress("");
        }
      }
    }.start();

    // Build the creation request

    CreatorData.requestParams.setEmail(adminEmail);
    // The request object is static and shared, so these values stay on it after this fragment goes
    // away. Its fields are set here from the wizard's inherited state.
    CreatorData.requestParams.setPassword(adminPassword);
    CreatorData.requestParams.setAction(adminAction);
    CreatorData.requestParams.setAdminId(adminId);
    CreatorData.requestParams.setAppleIdentifier(appleIdentifier);
    CreatorData.requestParams.setUserId(adminUserId);
    CreatorData.requestParams.setAppName(appName);
    CreatorData.requestParams.setCategoryId(selectedCategoryId);

    CreatorData.requestParams.setSignupOption(signupOption);
    CreatorData.requestParams.setSignupDetails(signupDetails);
    CreatorData.requestParams.setSignupReference(signupReference);
    // The wizard's plan choice ("trial" from the selector) travels with the request.
    if (!adminExtra.isEmpty())
      CreatorData.requestParams.setPlanType(adminExtra);
    // When signupFlag is "1", the admin email doubles as the login email and the login code is
    // blanked.
    if (signupFlag.equals("1")) {
      CreatorData.requestParams.setLoginEmail(adminEmail);
      CreatorData.requestParams.setLoginCode("");
    }

    // The network call runs off the main thread. UI work is handed back through handler.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          responseData = ServerConnector.sendRequest(CreatorData.requestParams, getContext());
          // Response codes "-1" and "-2" are treated as server errors. The server's
          // responseMessage becomes the toast text.
          if (responseData.getString("responseCode").equals("-1") || responseData.getString("responseCode").equals("-2")) {
            pageName = responseData.getString("responseMessage");
            handler.sendEmptyMessage(commErrorCode);
          } else {
            // responseAppData comes as a JSON string, so it is parsed a second time to reach the
            // business fields.
            JSONObject jsonAppData =new JSONObject(responseData.getString("responseAppData"));

            String bizId = jsonAppData.getString("biz_id");
            // The new business id is kept three ways: in preferences as LastCreatedBizId, in
            // createdBizId and in dataStore. The owner id is also saved as AdminID.
            AppUtils.savePreference("LastCreatedBizId",bizId,getContext());
            createdBizId = bizId;
            ownerId = jsonAppData.getString("owner_id");
            AppUtils.savePreference("AdminID",(Object) ownerId);
            dataStore.setBizId(bizId);
            dataStore.setNumModules(jsonAppData.getString("biz_num_mod"));
            dataStore.setFirstModuleId(jsonAppData.getString("biz_first_id"));
            dataStore.setShortName(jsonAppData.getString("biz_short_name"));
            dataStore.setViewType(jsonAppData.getString("ms_view_type"));
            dataStore.setLayoutId(jsonAppData.getString("biz_layout"));
            // Posted to the main thread so the flags and views are only touched there. It opens
            // the finish screen only if the timer has already finished.
            handler.post(new Runnable() {
              @Override
              public void run() {
                creationDone = true;
                ((AdminPreview)getActivity()).hideProgress();
                if (finished) {
                  openFinishFragment();
                }
              }
            });

          }
        } catch (Exception e) {
          // Any failure, whether network, a missing JSON key or a failed cast, falls back to the
          // generic communication-error text and the same error message.
          pageName = getResources().getString(R.string.comunication_error);
          handler.sendEmptyMessage(commErrorCode);
          e.printStackTrace();
        }
      }
    });
    thread.start();
    return rootView;
  }

  @Override
  public void onDetach() {
    // Stops further ticks, so onTick and onFinish do not run against a detached fragment.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDetach();
  }
  /* Fades out the current step and shows the next one */
  private void showCurrentStep() {
    // The new step's content is swapped in only once the fade-out ends, so the change is not
    // visible mid-fade.
    final Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
    stepsWrapper.startAnimation(out);
    out.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }
      @Override
      public void onAnimationEnd(Animation animation) {
        resetDots();
        stepNumberText.setText(String.valueOf(currentStep));
        // The icon path follows the step number, so step 3 loads graphics/step3.png from the app
        // assets.
        Picasso.with(getContext()).load(String.format("file:///android_asset/graphics/step%s.png",currentStep)).into(stepIcon);
        // Only steps 2 to 5 have text. Step 1 is set in the layout, and any other value keeps the
        // previous text with all dots grey.
        switch (currentStep) {
          case 5:
            stepHeaderText.setText(getString(R.string.note_5_title));
            stepDescriptionText.setText(getString(R.string.note_5_text));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot5),ContextCompat.getColor(getContext(),R.color.adminBlueDark));
            break;
          case 4:
            stepHeaderText.setText(getString(R.string.note_4_title));
            stepDescriptionText.setText(getString(R.string.note_4_text));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot4),ContextCompat.getColor(getContext(),R.color.adminBlueDark));
            break;
          case 3:
            stepHeaderText.setText(getString(R.string.note_3_title));
            stepDescriptionText.setText(getString(R.string.note_3_text));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot3),ContextCompat.getColor(getContext(),R.color.adminBlueDark));
            break;
          case 2:
            stepHeaderText.setText(getString(R.string.note_2_title));
            stepDescriptionText.setText(getString(R.string.note_2_text));
            AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot2),ContextCompat.getColor(getContext(),R.color.adminBlueDark));
            break;

        }
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        stepsWrapper.startAnimation(in);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });


  }

  /**
   * All five dots are set to grey. Callers then tint the current dot blue.
   */
  private void resetDots() {
    AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot1),ContextCompat.getColor(getContext(),R.color.adminProgresGray));
    AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot2),ContextCompat.getColor(getContext(),R.color.adminProgresGray));
    AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot3),ContextCompat.getColor(getContext(),R.color.adminProgresGray));
    AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot4),ContextCompat.getColor(getContext(),R.color.adminProgresGray));
    AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.dot5),ContextCompat.getColor(getContext(),R.color.adminProgresGray));

  }

}
