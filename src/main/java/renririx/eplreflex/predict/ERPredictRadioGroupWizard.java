package renririx.eplreflex.predict;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import renririx.eplreflex.R;

public class ERPredictRadioGroupWizard extends ERPredictWizard implements RadioGroup.OnCheckedChangeListener {
    private TextView bindingText;
    private String paramName;

    public ERPredictRadioGroupWizard(ERPredictActivity activity, int layoutRes) {
        super(activity, layoutRes);
        ((RadioGroup) box.findViewById(R.id.choices)).setOnCheckedChangeListener(this);
    }

    public void setBindingTextResource(int viewId) {
        bindingText = (TextView) activity.findViewById(viewId);
    }

    public void setTeamName(String teamName) {
        setTitle(teamName + " goals");
    }

    public void setTitle(String title) {
        ((TextView) box.findViewById(R.id.wizardTitle)).setText(title);
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String choice = ((RadioButton) group.findViewById(checkedId)).getText().toString();
        bindingText.setText(choice);
        activity.prediction.put(paramName, choice);
        box.findViewById(R.id.nextBtn).setEnabled(true);
    }

    @Override
    public ERPredictWizard createNext() {
        return null;
    }
}
