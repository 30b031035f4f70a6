package devTools;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.biz.dataManagement.ComboOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one radio button checked across buttons that live in different containers. Each button's
 * tag is a list [filter type, ComboOption]; a button added with the saved selectedType and
 * selectedId starts checked.
 */
public class RadioSelector {

    public String selectedType = "";
    public String selectedId = "";

    private final List<RadioButton> buttons = new ArrayList<>();

    private final CompoundButton.OnCheckedChangeListener exclusive = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (RadioButton other : buttons) {
                    if (other != buttonView && other.isChecked()) {
                        other.setChecked(false);
                    }
                }
            }
        }
    };

    public void addButton(RadioButton button) {
        buttons.add(button);
        button.setOnCheckedChangeListener(exclusive);
        if (button.getTag() instanceof List) {
            List<?> tag = (List<?>) button.getTag();
            if (tag.size() > 1 && String.valueOf(tag.get(0)).equals(selectedType)
                    && tag.get(1) instanceof ComboOption && String.valueOf(((ComboOption) tag.get(1)).getId()).equals(selectedId)) {
                button.setChecked(true);
            }
        }
    }

    /**
     * The checked button, or null when none is.
     */
    public RadioButton getCheckedButton() {
        for (RadioButton button : buttons) {
            if (button.isChecked()) {
                return button;
            }
        }
        return null;
    }

    public void uncheckAll() {
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
    }
}
