package renririx.eplreflex.predict;

import android.view.View;

public abstract class ERPredictWizard {
    protected final ERPredictActivity activity;
    protected final View box;

    public ERPredictWizard(ERPredictActivity activity, int layoutRes) {
        this.activity = activity;
        this.box = activity.getLayoutInflater().inflate(layoutRes, null);
    }

    public abstract ERPredictWizard createNext();
}
