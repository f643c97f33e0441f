/*
 * Binds one row of the predictions list, which shows either a fixture or a sponsored native ad in
 * the same box. setJson hides any ad view, sets right, wrong, wait or edit icons by comparing
 * prediction with score, fills the flipping details strip, then writes team names, predicted goals
 * and a wager line whose format depends on which optional views the inflated layout has. setAd
 * hides the fixture table and shows an ad view that is created once per holder and reused. Holders
 * are recycled, so each of the two calls must undo what the other one set.
 */
package renririx.eplreflex.predict;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import renririx.eplreflex.R;
import renririx.eplreflex.utils.ERUtil;
import renririx.eplreflex.utils.JSONUtil;
import renririx.eplreflex.utils.ViewHelper;
import renririx.eplreflex.views.ERViewHolder;

public class ERPredictionViewHolder extends ERViewHolder {
    protected final ViewGroup bodyTable;
    protected final TextView timeTxt;
    protected final TextView homeTeamTxt;
    protected final TextView homeGoal;
    protected final TextView awayTeamTxt;
    protected final TextView awayGoal;
    protected final TextView wagerTxt;
    /**
     * Null in layouts without a wager label; setJson then writes a full phrase such as "Wager - 10
     * Coins" instead of the bare number.
     */
    protected final TextView wagerLbl;
    protected final TextView coinLbl;
    protected final ImageView homeIcon;
    protected final ImageView awayIcon;
    private View bodyView;
    /**
     * Native ad view, created on the first setAd and kept for later ads and fixtures.
     */
    private View adView;
    /**
     * Cycles through detail lines; its animations are set once here and its adapter is created on
     * the first bind.
     */
    protected final AdapterViewFlipper resultTxt;

    public ERPredictionViewHolder(View body) {
        super(body);
        this.bodyView = body;

        bodyTable = (ViewGroup) body.findViewById(R.id.bodyTable);
        timeTxt = (TextView) body.findViewById(R.id.timeTxt);
        homeTeamTxt = (TextView) body.findViewById(R.id.homeTeamText);
        homeGoal = (TextView) body.findViewById(R.id.homeGoal);
        awayTeamTxt = (TextView) body.findViewById(R.id.awayTeamText);
        awayGoal = (TextView) body.findViewById(R.id.awayGoal);
        wagerTxt = (TextView) body.findViewById(R.id.wagerTxt);
        wagerLbl = (TextView) body.findViewById(R.id.wagerLbl);
        coinLbl = (TextView) body.findViewById(R.id.coinLbl);
        resultTxt = (AdapterViewFlipper) body.findViewById(R.id.resultTxt);

        homeIcon = (ImageView) body.findViewById(R.id.homeIcon);
        awayIcon = (ImageView) body.findViewById(R.id.awayIcon);

        Context context = body.getContext();
        resultTxt.setOutAnimation(context, R.animator.more_details_out_animation);
        resultTxt.setInAnimation(context, R.animator.more_details_in_animation);
    }

    @Override
    public void setJson(Context context, JSONObject json) {
        // A recycled holder may still show an ad from an earlier setAd, so it is hidden before
        // fixture data goes in.
        if(adView != null) {
            adView.setVisibility(View.GONE);
        }

        // Per side: a started game whose score matches the prediction shows right, a mismatch
        // shows wrong, a missing score shows wait, and no prediction counts as wrong; games not
        // yet started show edit on both sides.
        if (ERUtil.gameStarted(json)) {
            if (json.has("homeTeamGoalPrediction")) {
                int homeTeamGoalPrediction = json.optInt("homeTeamGoalPrediction");
                if (json.has("homeTeamGoals")) {
                    int homeTeamGoals = json.optInt("homeTeamGoals");
                    if (homeTeamGoals == homeTeamGoalPrediction) {
                        homeIcon.setImageResource(R.drawable.right);
                    } else {
                        homeIcon.setImageResource(R.drawable.wrong);
                    }
                } else {
                    homeIcon.setImageResource(R.drawable.wait);
                }
            } else {
                homeIcon.setImageResource(R.drawable.wrong);
            }

            if (json.has("awayTeamGoalPrediction")) {
                int awayTeamGoalPrediction = json.optInt("awayTeamGoalPrediction");
                if (json.has("awayTeamGoals")) {
                    int awayTeamGoals = json.optInt("awayTeamGoals");
                    if (awayTeamGoals == awayTeamGoalPrediction) {
                        awayIcon.setImageResource(R.drawable.right);
                    } else {
                        awayIcon.setImageResource(R.drawable.wrong);
                    }
                } else {
                    awayIcon.setImageResource(R.drawable.wait);
                }
            } else {
                awayIcon.setImageResource(R.drawable.wrong);
            }
        } else {
            homeIcon.setImageResource(R.drawable.edit);
            awayIcon.setImageResource(R.drawable.edit);
        }

        // Detail lines in display order: the most popular prediction (first entry only), the
        // result, then one line per friend prediction.
        ArrayList<String> moreDetailTexts = new ArrayList<>();
        JSONArray mostPopularPredictions = json.optJSONArray("mostPopularPredictions");
        if (mostPopularPredictions != null && mostPopularPredictions.length() > 0) {
            String mostPopularPredictionText = "Most popular prediction " + stringForPopularPrediction(mostPopularPredictions.optJSONObject(0));
            moreDetailTexts.add(mostPopularPredictionText);
        }

        if (json.has("homeTeamGoals")) {
            String gameStagePart = "";
            String gameStage = json.optString("gameStage");
            // The stage suffix is added only when non-blank, so stage X with a 2-1 score gives
            // "Result 2 - 1 (X)".
            if (gameStage != null && !gameStage.trim().isEmpty()) {
                gameStagePart = " (" + gameStage + ")";
            }
            int homeTeamGoals = json.optInt("homeTeamGoals");
            // optInt gives 0 when awayTeamGoals is absent, as only homeTeamGoals was checked.
            int awayTeamGoals = json.optInt("awayTeamGoals");

            String resultString = "Result " + homeTeamGoals + " - " + awayTeamGoals + gameStagePart;
            moreDetailTexts.add(resultString);
        }

        JSONArray friendPredictions = json.optJSONArray("friendPredictions");
        if (friendPredictions != null) {
            for (int i = 0; i < friendPredictions.length(); i++) {
                JSONObject fp = friendPredictions.optJSONObject(i);
                // optJSONObject returns null for an entry that is not an object, so every entry is
                // expected to be an object.
                String predictionText = fp.optString("friendName") + "'s prediction " + stringForPopularPrediction(fp);
                moreDetailTexts.add(predictionText);
            }
        }
        showNextMoreDetails(context, moreDetailTexts);
        // Shows the table again in case this holder last displayed an ad.
        setBodyVisibility(View.VISIBLE);

        String groupTitle = json.optString("groupTitle");
        setBoxTitle(context, groupTitle);

        String formattedTime = JSONUtil.getFormattedTime(json, "gameTime");
        timeTxt.setText(formattedTime);

        if (homeTeamTxt != null) {
            homeTeamTxt.setText(json.optString("homeTeamName"));
        }

        // Uses optString, so the stored prediction value is shown as text exactly as it appears; a
        // missing one shows "?".
        if (homeGoal != null) {
            if (json.has("homeTeamGoalPrediction")) {
                homeGoal.setText(json.optString("homeTeamGoalPrediction"));
            } else {
                homeGoal.setText("?");
            }
        }

        if (awayGoal != null) {
            if (json.has("awayTeamGoalPrediction")) {
                awayGoal.setText(json.optString("awayTeamGoalPrediction"));
            } else {
                awayGoal.setText("?");
            }
        }

        if (awayTeamTxt != null) {
            awayTeamTxt.setText(json.optString("awayTeamName"));
        }

        // -1 marks a missing prediction so it never equals a non-negative score and its number is
        // coloured red.
        int homeTeamGoalPrediction = -1;
        int awayTeamGoalPrediction = -1;
        if (json.has("homeTeamGoalPrediction")) {
            homeTeamGoalPrediction = json.optInt("homeTeamGoalPrediction");
        }

        if (json.has("awayTeamGoalPrediction")) {
            awayTeamGoalPrediction = json.optInt("awayTeamGoalPrediction");
        }

        if (wagerTxt != null) {
            SpannableStringBuilder wagerTxtBuilder = new SpannableStringBuilder();

            if (json.has("homeTeamGoals")) {
                // No wager label means the long format: once a score exists the line reads "Final
                // score: H - A" with optional coins; with a label only the wager number appears.
                if (wagerLbl == null) {
                    int homeTeamGoals = json.optInt("homeTeamGoals");
                    int awayTeamGoals = json.optInt("awayTeamGoals");

                    wagerTxtBuilder.append("Final score: ");

                    // Start and end offsets around each number let the spans below colour just
                    // that number.
                    int homeStart = wagerTxtBuilder.length();
                    wagerTxtBuilder.append(String.valueOf(homeTeamGoals));
                    int homeEnd = wagerTxtBuilder.length();

                    wagerTxtBuilder.append(" - ");

                    int awayStart = wagerTxtBuilder.length();
                    wagerTxtBuilder.append(String.valueOf(awayTeamGoals));
                    int awayEnd = wagerTxtBuilder.length();


                    // Coins and all colouring appear only when totalCoinsEarned exists; without it
                    // the score line stays plain.
                    if (json.has("totalCoinsEarned")) {
                        double totalCoinsEarned = json.optDouble("totalCoinsEarned");
                        wagerTxtBuilder.append(" / ");
                        wagerTxtBuilder.append(" Coins won: ");

                        int coinStart = wagerTxtBuilder.length();
                        wagerTxtBuilder.append(JSONUtil.format(totalCoinsEarned));
                        int coinEnd = wagerTxtBuilder.length();

                        // Example: prediction 2-1 and result 2-0 colour "2" green and "0" red; the
                        // coin amount is green when zero or more, red when negative.
                        if (homeTeamGoals == homeTeamGoalPrediction) {
                            wagerTxtBuilder.setSpan(ViewHelper.greenStyle(context), homeStart, homeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            wagerTxtBuilder.setSpan(ViewHelper.redStyle(context), homeStart, homeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (awayTeamGoals == awayTeamGoalPrediction) {
                            wagerTxtBuilder.setSpan(ViewHelper.greenStyle(context), awayStart, awayEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            wagerTxtBuilder.setSpan(ViewHelper.redStyle(context), awayStart, awayEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }


                        if (totalCoinsEarned >= 0D) {
                            wagerTxtBuilder.setSpan(ViewHelper.greenStyle(context), coinStart, coinEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            wagerTxtBuilder.setSpan(ViewHelper.redStyle(context), coinStart, coinEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    // Label layout: the bare wager count, or "?", is shown even after the result
                    // is in.
                    if (json.has("coinsWagered")) {
                        String coinsWagered = String.valueOf(json.optInt("coinsWagered"));
                        wagerTxtBuilder.append(coinsWagered);
                    } else {
                        wagerTxtBuilder.append("?");
                    }
                }
            } else {
                // Before any result, the long format reads "Wager - 10 Coins" for a wager of 10,
                // or "Wager - ? Coins" without one.
                if (json.has("coinsWagered")) {
                    String coinsWagered = String.valueOf(json.optInt("coinsWagered"));
                    if (wagerLbl == null) {
                        wagerTxtBuilder.append("Wager - ").append(coinsWagered).append(" Coins");
                    } else {
                        wagerTxtBuilder.append(coinsWagered);
                    }
                } else {
                    if (wagerLbl == null) {
                        wagerTxtBuilder.append("Wager - ").append("? Coins");
                    } else {
                        wagerTxtBuilder.append("?");
                    }
                }
            }
            wagerTxt.setText(wagerTxtBuilder);
        }

    }

    /**
     * Reuses the flipper's adapter across binds so a recycled row gets new lines instead of a new
     * adapter; the cast expects any existing adapter to be an ERMoreDetailsAdapter.
     */
    private void showNextMoreDetails(Context context, ArrayList<String> moreDetailTexts) {
        ERMoreDetailsAdapter adapter = (ERMoreDetailsAdapter) resultTxt.getAdapter();
        if(adapter == null) {
            adapter = new ERMoreDetailsAdapter(context, moreDetailTexts);
            resultTxt.setAdapter(adapter);
        } else {
            adapter.setData(moreDetailTexts);
        }
        resultTxt.startFlipping();
    }

    /**
     * Formats any object holding homeTeamGoals and awayTeamGoals as "H - A"; a missing key becomes
     * an empty string, giving for example " - 1".
     */
    public String stringForPopularPrediction(JSONObject prediction) {
        String homeTeamGoals = prediction.optString("homeTeamGoals");
        String awayTeamGoals = prediction.optString("awayTeamGoals");
        return homeTeamGoals + " - " + awayTeamGoals;
    }

    /**
     * Focus and clicks on the row root are disabled on every call whatever the visibility; only
     * the table's visibility changes.
     */
    public void setBodyVisibility(int visibility) {
        bodyView.setFocusable(false);
        bodyView.setClickable(false);
        bodyView.setFocusableInTouchMode(false);
        bodyTable.setVisibility(visibility);
    }

    @Override
    public void setAd(Context context, NativeAd ad) {
        // Fixture content is hidden first so the ad takes the whole box.
        setBodyVisibility(View.GONE);
        setBoxTitle(context, "Sponsored");

        LinearLayout boxContent = (LinearLayout) boxBody;
        // First ad: detach it from any earlier view, render it at the fixed 300 height type and
        // append it to the box body; later calls only reshow the view rendered from that first ad.
        if (adView == null) {
            ad.unregisterView();
            adView = NativeAdView.render(boxBody.getContext(), ad, NativeAdView.Type.HEIGHT_300);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
            boxContent.addView(adView);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
        // The ad view stays clickable but unfocusable, unlike the row root.
        adView.setFocusable(false);
        adView.setClickable(true);
        adView.setFocusableInTouchMode(false);
    }
}
