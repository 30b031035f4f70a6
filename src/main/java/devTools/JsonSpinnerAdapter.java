/*
 * Feeds a Spinner from a JSONArray of objects. Each row shows the object's labelKey text,
 * unescaped and in a bundled font, coloured by whether its valueKey is "0", and stores that value
 * as the row layout's tag. Drop-down rows come from the same getView, since BaseAdapter's
 * getDropDownView delegates to it.
 */
package devTools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.paptap.pt407674.R;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	private JSONArray items;
	private Context context;
	private Typeface typeface;
	private String valueKey;
	private String labelKey;

	public JsonSpinnerAdapter(Context context, JSONArray items, String valueKey, String labelKey){
		this.items = items;
		this.context = context;
		// Loaded once per adapter and applied to every row.
		this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/avantgargotitctregular.ttf");
		this.valueKey = valueKey;
		this.labelKey = labelKey;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, after logging, when the element is not a JSON object or the position is
		// out of range.
		try {
			return items.getJSONObject(position);
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when the spinner offers no recycled row; a recycled row keeps its old
		// text, colour and tag until they are overwritten below.
		if(convertView == null) {

			LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(R.layout.custom_spinner_item_text, parent, false);
		}

		TextView labelView = (TextView) convertView.findViewById(R.id.text1);
		labelView.setTypeface(typeface);
		LinearLayout element = convertView.findViewById(R.id.spinnerElement);
		try {
			// Strips the backslash before quotes, e.g. a stored label Joe\'s shows as Joe's and
			// \"Hi\" shows as "Hi".
			labelView.setText(items.getJSONObject(position).getString(labelKey).replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
			// Both branches set a colour because rows are recycled; an entry whose value is
			// exactly the string "0" gets subMenuGray.
			if(items.getJSONObject(position).getString(valueKey).equals("0")) {
				labelView.setTextColor(ContextCompat.getColor(context, R.color.subMenuGray));
			}else{
				labelView.setTextColor(ContextCompat.getColor(context, R.color.paptapGray));
			}
			// The value travels with the view, so code holding the row can read the selected value
			// without the array.
			element.setTag(items.getJSONObject(position).getString(valueKey));
		} catch (JSONException e) {
			// On a missing key the row keeps whatever the earlier steps or a recycled view left.
			Log.e("error", e.getMessage());
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
