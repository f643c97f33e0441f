/*
 * Builds the first page of the prediction wizard for one fixture and links the pages that follow
 * it. The constructor reads the fixture JSON from the activity and shows one of three states: game
 * already started, prediction already entered, or open for a new prediction. createNext then
 * starts the chain of info page, home-goal page, away-goal page and wager page, each goal page
 * creating the next one through an anonymous ERPredictRadioGroupWizard subclass. When the game has
 * started the chain ends at this page.
 */
package renririx.eplreflex.predict;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import renririx.eplreflex.R;
import renririx.eplreflex.utils.ERUtil;

public class ERPredictWizardInfoPage extends ERPredictWizard {
    /**
     * Set only in the constructor and read by createNext to end the wizard after this page.
     */
    private boolean gameStarted = false;

    public ERPredictWizardInfoPage(final ERPredictActivity activity) {
        super(activity, R.layout.er_prediction_instruction_box);
        JSONObject response = activity.getFixture();
        TextView fixtureTxt = (TextView)box.findViewById(R.id.fixtureTxt);
        Button deleteBtn = (Button) box.findViewById(R.id.deleteBtn);
        View boxBody = box.findViewById(R.id.boxBody);

        // A started game takes precedence: even with a stored prediction, neither the delete nor
        // the next button is offered.
        if(ERUtil.gameStarted(response)) {
            gameStarted = true;
            boxBody.setBackgroundResource(R.drawable.red_box_body_bg);
            View nextBtn = box.findViewById(R.id.nextBtn);
            nextBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            // The message is chosen by whether a home score is already present in the fixture.
            if (response.has("homeTeamGoals")) {
                fixtureTxt.setText("You did not enter any prediction for this game.");
            } else {
                fixtureTxt.setText("You cannot enter prediction for this game as it is already in progress or has finished. We will update the score soon.");
            }
        } else if(response.has("homeTeamGoalPrediction")) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.deletePrediction();
                }
            });
            Button nextBtn = (Button) box.findViewById(R.id.nextBtn);
            nextBtn.setVisibility(View.GONE);
            fixtureTxt.setText("You win coins for accurate prediction of the result," +
                    " the final score, the winner, the margin of victory and the score of either teams.\n\n" +
                    "You already have a prediction for this fixture. You can delete and re-enter this prediction.");
        } else {
            // Open fixture: the next button keeps its layout state, and createNext leads into the
            // goal pages.
            deleteBtn.setVisibility(View.GONE);
            fixtureTxt.setText("You win coins for accurate prediction of the result," +
                    " the final score, the winner, the margin of victory and the score of either teams.");

        }
    }


    /**
     * Each goal page binds its choice to a goal text view and a parameter name, and overrides
     * createNext so the home page is followed by the away page.
     */
    protected static ERPredictWizard createHomeGoalWizard(final ERPredictActivity activity) {
        ERPredictRadioGroupWizard wizard = new ERPredictRadioGroupWizard(activity, R.layout.er_predict_goal_box) {
            @Override
            public ERPredictWizard createNext() {
                return ERPredictWizardInfoPage.createAwayGoalWizard(activity);
            }
        };

        wizard.setBindingTextResource(R.id.homeGoal);
        JSONObject response = activity.getFixture();
        // optString yields an empty string when the team name is missing, so the page is labelled
        // with nothing rather than failing.
        String homeTeamName = response.optString("homeTeamName");
        wizard.setTeamName(homeTeamName);
        wizard.setParamName("homeTeamGoalsPrediction");
        return wizard;
    }

    protected static ERPredictWizard createAwayGoalWizard(final ERPredictActivity activity) {
        ERPredictRadioGroupWizard wizard = new ERPredictRadioGroupWizard(activity, R.layout.er_predict_goal_box) {
            @Override
            public ERPredictWizard createNext() {
                return ERPredictWizardInfoPage.createWagerWizard(activity);
            }
        };

        wizard.setBindingTextResource(R.id.awayGoal);
        JSONObject response = activity.getFixture();

        String awayTeamName = response.optString("awayTeamName");
        wizard.setTeamName(awayTeamName);
        wizard.setParamName("awayTeamGoalsPrediction");
        return wizard;
    }

    /**
     * Last page: it has no createNext override, so whatever follows the wager comes from
     * ERPredictRadioGroupWizard itself.
     */
    private static ERPredictWizard createWagerWizard(final ERPredictActivity activity) {
        ERPredictRadioGroupWizard wizard = new ERPredictRadioGroupWizard(activity, R.layout.er_predict_wager_box);
        wizard.setBindingTextResource(R.id.wagerTxt);
        wizard.setParamName("coinsWagered");
        wizard.setTitle("Wager");
        return wizard;
    }

    @Override
    public ERPredictWizard createNext() {
        // Null once the game has started; otherwise the home-goal page, which begins the entry
        // chain.
        return gameStarted ? null: createHomeGoalWizard(activity);
    }
}
