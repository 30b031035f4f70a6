/*
 * Builds and shows prize overlays for scratch cards and for points or text rewards, and fetches
 * and parses scratch-card data from the server. parseScratchCard turns the server JSON into a
 * ScratchCard, and renderScratchBitmap paints the card's cover. showScratchPrizeWithCredit
 * inflates the prize frame, places a scratchable view over it once layout has run and, when its
 * button is pressed, credits points to the shared customer object and reports the claim. The
 * points and text variants reuse the same frame layout without a scratch layer and start confetti
 * after a delay. Each method is static, and each overlay is added to the container it is given and
 * removed from it by its button.
 */
package app.forms;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jinatonic.confetti.CommonConfetti;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.ScratchCard;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.DeviceInfo;
import ui.objects.CaptchaScratchView;

public class ScratchCardHelper {

    /**
     * Rains confetti once over the given root, in four colors taken from resources.
     */
    private static void applyColorBurst(final ViewGroup root) {
        Resources r = PaptapApplication.getContext().getResources();
        CommonConfetti.rainingConfetti(root, new int[]{
                r.getColor(R.color.adminGreen),
                r.getColor(R.color.red),
                r.getColor(R.color.yellow),
                r.getColor(R.color.adminBlueLight),
        }).oneShot();
    }

    /**
     * Both transports use request code 643 and the business id, as the socket tag or as the task's
     * second argument; the response goes to the caller's listener.
     */
    public static void fetchScratchCard(ApiRequestTask.ResponseListener listener, String cscard_id, boolean useSocket, String socketEvent) {
        String url = String.format("%s/api%s/customer/getCustomerScratchCard?cscard_id=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()), AppUtils.getAppPreference("apiVer"), cscard_id);
        if (useSocket) {
            SocketManager.requestData(url, socketEvent, 643, listener, BizDataUtils.bizObject.getBizId());
        } else {
            ApiRequestTask task = new ApiRequestTask(643, listener, PaptapApplication.getContext());
            task.execute(new String[]{url, BizDataUtils.bizObject.getBizId()});
        }
    }

    /**
     * Returns a w by h ARGB bitmap: a background chosen by back type, then the upper-cased title,
     * then the card shape applied as a mask.
     */
    private static Bitmap renderScratchBitmap(final ScratchCard scratchCard, int w, int h) {
        // The card-shape drawable is loaded and scaled first, but it is used only at the end as
        // the mask.
        Bitmap bitmap = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_card);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        // For the "color" back type the back data must be a color string accepted by
        // Color.parseColor; it fills the canvas, and waves, gradient and stars are layered on top.
        // Any other type draws the card's back image, center-cropped, under a dark layer, the
        // gradient and the stars.
        if (scratchCard.getBackType().equals("color")) {
            Paint p = new Paint();
            p.setColor(Color.parseColor(scratchCard.getBackData()));
            p.setStyle(Paint.Style.FILL);
            tempCanvas.drawPaint(p);

            Bitmap waves = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_waves);
            waves = Bitmap.createScaledBitmap(waves, w, h, false);
            tempCanvas.drawBitmap(waves, 0, 0, null);

            Bitmap gradient = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_gradient);
            gradient = Bitmap.createScaledBitmap(gradient, w, h, false);
            tempCanvas.drawBitmap(gradient, 0, 0, null);

            Bitmap stars = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_stars);
            stars = Bitmap.createScaledBitmap(stars, w, h, false);
            tempCanvas.drawBitmap(stars, 0, 0, null);

        } else {
            Bitmap backImage = scratchCard.getBackImage();
            backImage = AppUtils.centerCropBitmap(backImage, h, w);

            tempCanvas.drawBitmap(backImage, 0, 0, null);

            Bitmap layer = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_black_layer);
            layer = Bitmap.createScaledBitmap(layer, w, h, false);
            tempCanvas.drawBitmap(layer, 0, 0, null);

            Bitmap gradient = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_gradient);
            gradient = Bitmap.createScaledBitmap(gradient, w, h, false);
            tempCanvas.drawBitmap(gradient, 0, 0, null);

            Bitmap stars = BitmapFactory.decodeResource(PaptapApplication.getContext().getResources(), R.drawable.scratch_stars);
            stars = Bitmap.createScaledBitmap(stars, w, h, false);
            tempCanvas.drawBitmap(stars, 0, 0, null);
        }


        // save and restore bracket the translate, so the mask below is drawn from origin 0,0
        // again.
        tempCanvas.save();

        TextPaint textPaint =
                new TextPaint();
        textPaint.setColor(Color.WHITE);
        // The 70 px text size and the 400 px wrap width are fixed and do not scale with w or h.
        textPaint.setTextSize(70);

        // TextPaint is sub-class of Paint class
        textPaint.setAntiAlias(true);

        // Static layout which will be drawn on canvas
        StaticLayout sl = new StaticLayout(
                scratchCard.getTitle().toUpperCase(), // String to display
                textPaint, // Info about how to paint the text
                400, // Max width in which text can be displayed
                Layout.Alignment.ALIGN_CENTER, // Alignment of the text
                1.0f, // Space multiplier
                1.0f, // Space add
                true); // Include pad

        // The text block sits 50 px from the left and is centered vertically. With h 660 and a
        // layout 200 px high, it moves down 330 - 100 = 230 px.
        tempCanvas.translate(50, h / 2 - sl.getHeight() / 2);

        sl.draw(tempCanvas); // Draw the text on canvas

        tempCanvas.restore();

        // Keep only the parts covered by the scratch card shape
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already drawn only where the mask has alpha, scaled by that alpha,
        // so everything outside the card shape becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        tempCanvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Every key is read as required, and the first missing or mistyped key stops parsing. For
     * example, a missing "text" leaves text, back type, back data and prize value unset on the
     * returned card.
     */
    public static ScratchCard parseScratchCard(JSONObject object) {
        ScratchCard scratch = new ScratchCard();

        try {
            scratch.setId(object.getInt("cscard_id"));
            scratch.setPrizeType(object.getString("prize_type"));
            scratch.setTitle(object.getString("title"));
            scratch.setText(object.getString("text"));
            scratch.setBackType(object.getString("back_type"));
            scratch.setBackData(object.getString("back_data"));
            scratch.setPrizeValue(object.getString("prize_value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return scratch;
    }

    /**
     * Always credits points when the button is pressed.
     */
    public static void showScratchPrize(ViewGroup container, LayoutInflater inflater, final ScratchCard scratchCard) {
        showScratchPrizeWithCredit(container, inflater, scratchCard, true);
    }

    public static void showScratchPrizeWithCredit(final ViewGroup container, LayoutInflater inflater, final ScratchCard scratchCard, final boolean credit) {
        final ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.frame_prize, container, false);

        String prizeUnit = "";
        // A points prize, or a card whose text is "consolation", shows the value with the points
        // unit and hides the instruction. Any other prize shows the raw value followed by a space,
        // and shows the instruction.
        if (scratchCard.getPrizeType().equals("points") || scratchCard.getText().equals("consolation")) {
            prizeUnit = PaptapApplication.getContext().getResources().getString(R.string.points);
            frame.findViewById(R.id.prizeInstruction).setVisibility(View.INVISIBLE);
        } else {
            frame.findViewById(R.id.prizeInstruction).setVisibility(View.VISIBLE);
        }

        TextView text = (TextView) frame.findViewById(R.id.prizeText);
        text.setText(String.format("%s %s", scratchCard.getPrizeValue(), prizeUnit));

        text = (TextView) frame.findViewById(R.id.prizeInstruction);
        text.setText(PaptapApplication.getContext().getResources().getString(R.string.scratch_card_instructions));

        View button = frame.findViewById(R.id.prizeGotIt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points are credited locally only for prize type "points" with credit on, and the
                // value must be an integer string. Both balances grow by it: spendable 40 and
                // total 500 with a prize of "25" become 65 and 525, and the customer is persisted.
                if (scratchCard.getPrizeType().equals("points")&&credit) {
                    int newPoints = BizDataUtils.customerObject.getMembershipHolder().getTarget().getPoints() + Integer.parseInt(scratchCard.getPrizeValue());
                    BizDataUtils.customerObject.getMembershipHolder().getTarget().setPoints(newPoints);

                    newPoints = BizDataUtils.customerObject.getMembershipHolder().getTarget().getTotalPoints() + Integer.parseInt(scratchCard.getPrizeValue());
                    BizDataUtils.customerObject.getMembershipHolder().getTarget().setTotalPoints(newPoints);

                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                }

                // The claim is sent for every prize type, but only while the network is up. The
                // task has no listener, so nothing here handles its result. The frame is removed
                // either way.
                if (AppUtils.isNetworkAvailable(PaptapApplication.getContext())) {
                    ApiRequestTask task = new ApiRequestTask(PaptapApplication.getContext());

                    task.execute(new String[]{String.format("%s/api%s/customer/claimScratchReward?cscard_id=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()), AppUtils.getAppPreference("apiVer"), scratchCard.getId()), BizDataUtils.bizObject.getBizId()});
                }

                container.removeView(frame);
            }
        });

        final LinearLayout wrapper = (LinearLayout) frame.findViewById(R.id.scratchImageWrapper);
        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the scratch layer is built
                // only once, after the wrapper has been laid out.
                wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The cover is rendered at a fixed 330 by 220 dp, not at the wrapper's measured
                // size.
                int width = AppUtils.dpToPx(330);
                int height = AppUtils.dpToPx(220);

                Bitmap result = renderScratchBitmap(scratchCard, width, height);

                final CaptchaScratchView scratchView = new CaptchaScratchView(PaptapApplication.getContext(), result);

                scratchView.setScaleType(ImageView.ScaleType.FIT_XY);
                scratchView.setRevealListener(new CaptchaScratchView.RevealListener() {
                    @Override
                    public void onRevealed(CaptchaScratchView imageView) {
                    }

                    @Override
                    public void onRevealProgress(CaptchaScratchView captchaScratchViewImageView, float percent) {
                        // Once 70% has been scratched, the view is reset, the wrapper is emptied
                        // and confetti plays; onRevealed does nothing.
                        if (percent >= 0.7) {
                            scratchView.reset();
                            ((LinearLayout) frame.findViewById(R.id.scratchImageWrapper)).removeAllViews();

                            applyColorBurst(frame);
                        }
                    }
                });

                LinearLayout.LayoutParams scratchParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                scratchView.setLayoutParams(scratchParams);

                // The image resource is looked up by name at runtime rather than through R.
                scratchView.setImageResource(PaptapApplication.getContext().getResources().getIdentifier("icon_transparent", "drawable", PaptapApplication.getContext().getPackageName()));

                ((LinearLayout) frame.findViewById(R.id.scratchImageWrapper)).addView(scratchView);
            }
        });

        frame.setVisibility(View.VISIBLE);

        final View scratchPrize = (View) frame.findViewById(R.id.scratchWrapper);
        Animation bounceAnimation = AnimationUtils.loadAnimation(PaptapApplication.getContext(), R.anim.bounce);
        bounceAnimation.setInterpolator(new OvershootInterpolator());
        // The card bounces in over 650 ms with an overshoot.
        bounceAnimation.setDuration(650);
        scratchPrize.startAnimation(bounceAnimation);

        final ImageView hand = (ImageView) frame.findViewById(R.id.scratch_hand);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hand.getLayoutParams();
        // The hint hand gets a top margin of half the screen height and a negative right margin of
        // half the screen width.
        params.setMargins(0, DeviceInfo.screenHeight / 2, (DeviceInfo.screenWidth / 2) * -1, 0);
        hand.setLayoutParams(params);
        hand.setVisibility(View.VISIBLE);

        // Moves from 30% to 20% of the parent's width and from -10% to 0 of its height.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, -0.1f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        animation.setDuration(1000);
        // Three reverse repeats make four one-second passes (forward, back, forward, back), about
        // 4 s in all, after which the hand is hidden.
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                hand.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        hand.setAnimation(animation);

        // The frame is added last, after its listeners and animations are in place.
        container.addView(frame);
    }

    public static void showPointsPrize(ViewGroup container, LayoutInflater inflater, int points, String message) {
        showPointsPrizeWithCredit(container, inflater, points, true, message);
    }

    public static void showPointsPrizeWithCredit(final ViewGroup container, LayoutInflater inflater, int points, boolean credit, String message) {
        final ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.frame_prize, container, false);
        // With credit on, both balances grow by points and the customer is persisted before the
        // frame is shown. For example, 100 and 900 plus 50 become 150 and 950.
        if (credit) {
            try {
                int newPoints = BizDataUtils.customerObject.getMembershipHolder().getTarget().getPoints() + points;
                BizDataUtils.customerObject.getMembershipHolder().getTarget().setPoints(newPoints);

                newPoints = BizDataUtils.customerObject.getMembershipHolder().getTarget().getTotalPoints() + points;
                BizDataUtils.customerObject.getMembershipHolder().getTarget().setTotalPoints(newPoints);
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The hint hand is removed from layout because this variant has no scratch layer; the won
        // label and the instruction, holding the message, are shown instead.
        frame.findViewById(R.id.scratch_hand).setVisibility(View.GONE);
        frame.setVisibility(View.VISIBLE);

        TextView pointsText = (TextView) frame.findViewById(R.id.prizeText);
        pointsText.setText(String.format("%s %s", points, PaptapApplication.getContext().getResources().getString(R.string.points)));

        pointsText = (TextView) frame.findViewById(R.id.prizeInstruction);
        pointsText.setText(message);
        frame.findViewById(R.id.prizeWon).setVisibility(View.VISIBLE);
        frame.findViewById(R.id.prizeInstruction).setVisibility(View.VISIBLE);


        final View scratchPrize = (View) frame.findViewById(R.id.scratchWrapper);
        Animation bounceAnimation = AnimationUtils.loadAnimation(PaptapApplication.getContext(), R.anim.bounce);
        bounceAnimation.setInterpolator(new OvershootInterpolator());
        bounceAnimation.setDuration(500);
        scratchPrize.startAnimation(bounceAnimation);

        View button = frame.findViewById(R.id.prizeGotIt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(frame);
            }
        });

        // The 500 ms delay equals the bounce duration, so the confetti starts as the bounce ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyColorBurst(frame);
            }
        }, 500);

        container.addView(frame);
    }

    public static void showTextPrize(final ViewGroup container, LayoutInflater inflater, String message) {
        // Shows only a message: nothing is credited, no claim is sent, no points unit is added,
        // and the won label and instruction stay invisible.
        final ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.frame_prize, container, false);

        frame.findViewById(R.id.scratch_hand).setVisibility(View.GONE);
        frame.setVisibility(View.VISIBLE);

        TextView text = (TextView) frame.findViewById(R.id.prizeText);
        text.setText(message);

        frame.findViewById(R.id.prizeWon).setVisibility(View.INVISIBLE);
        frame.findViewById(R.id.prizeInstruction).setVisibility(View.INVISIBLE);

        final View scratchPrize = (View) frame.findViewById(R.id.scratchWrapper);
        Animation bounceAnimation = AnimationUtils.loadAnimation(PaptapApplication.getContext(), R.anim.bounce);
        bounceAnimation.setInterpolator(new OvershootInterpolator());
        bounceAnimation.setDuration(500);
        scratchPrize.startAnimation(bounceAnimation);

        View button = frame.findViewById(R.id.prizeGotIt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(frame);
            }
        });

        // As in the points variant, confetti starts 500 ms later, when the 500 ms bounce ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyColorBurst(frame);
            }
        }, 500);

        container.addView(frame);
    }
}
