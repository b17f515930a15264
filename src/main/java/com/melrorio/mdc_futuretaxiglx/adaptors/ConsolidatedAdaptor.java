/*
 * Binds ConsolidatedModel entries to list rows and writes user input straight back into the
 * backing list. Each row shows a label and either a checkbox or an edit field, depending on the
 * entry's type. Each row's widgets carry the model they currently show as their tag. The listeners
 * are installed once at inflation and read that tag, so a recycled row updates the entry it is
 * bound to now. Colours are fixed for each adapter.
 */
package com.melrorio.mdc_futuretaxiglx.adaptors;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrorio.mdc_futuretaxiglx.R;

import java.util.List;

public class ConsolidatedAdaptor extends ArrayAdapter<ConsolidatedModel> {
    private final Activity context;
    private final List<ConsolidatedModel> list;
    /**
     * Background colour is applied only when a row is first inflated; recycled rows keep the
     * colours they got then.
     */
    int backgroundColor,textColor;
    public ConsolidatedAdaptor(Activity context, List<ConsolidatedModel> list, int bgColor, int txtColor) {
        super(context, R.layout.consolidatedlistlayout,list);
        this.context = context;
        this.list = list;
        this.backgroundColor = bgColor;
        this.textColor = txtColor;
    }

    /**
     * Stored as the row view's tag so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        protected TextView text;
        protected CheckBox checkbox;
        protected EditText edittext;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if( view == null ) {
            LayoutInflater inflator = context.getLayoutInflater();
            // Inflating without a parent means the layout parameters on the layout's root are
            // ignored and the ListView supplies its defaults.
            view = inflator.inflate(R.layout.consolidatedlistlayout, null);
            view.setBackgroundColor(backgroundColor);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = view.findViewById(R.id.label);
            viewHolder.text.setTextColor(textColor);
            viewHolder.checkbox = view.findViewById(R.id.check);
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the model from the tag instead of capturing position, because this
                    // listener outlives the first binding; viewHolder is final so the anonymous
                    // listener can reach it.
                    ConsolidatedModel element = (ConsolidatedModel) viewHolder.checkbox.getTag();
                    element.setSelected(buttonView.isChecked());
                }
            });
            viewHolder.edittext = view.findViewById(R.id.edittext);
            viewHolder.edittext.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable){
                    try {
                        // Uses the tag for the same reason as the checkbox; setText during binding
                        // also fires this, writing the shown value back into the same entry.
                        ConsolidatedModel element = (ConsolidatedModel) viewHolder.edittext.getTag();
                        element.setValue(editable.toString());
                    }
                    catch (Exception e){

                    }
                }
                public void beforeTextChanged(CharSequence s,int start,int count,int after){

                }
                public void onTextChanged(CharSequence s,int start,int before,int count){

                }
            });
            view.setTag(viewHolder);
            // Tags are set before the type-dependent binding below, so the setChecked and setText
            // calls there, which fire the listeners, write into the entry now shown rather than
            // into the row's previous occupant.
            viewHolder.checkbox.setTag(list.get(position));
            viewHolder.edittext.setTag(list.get(position));
        } else {
            // On reuse only the tags are retargeted; the listeners stay attached from inflation.
            if (((ViewHolder) view.getTag()).checkbox != null)
                ((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
            if (((ViewHolder) view.getTag()).edittext != null)
                ((ViewHolder) view.getTag()).edittext.setTag(list.get(position));
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text.setText(list.get(position).getName());
        // getType must not be null. For example, a Check entry shows its selected flag and hides
        // the edit field. A type other than Check, Text or NumericText changes neither widget's
        // visibility, leaving whatever the recycled row last showed.
        if (list.get(position).getType().equals("Check")) {
            if (holder.checkbox != null) {
                holder.checkbox.setChecked(list.get(position).isSelected());
                holder.checkbox.setVisibility(View.VISIBLE);
            }
            if (holder.edittext != null)
                holder.edittext.setVisibility(View.GONE);
        } else if (list.get(position).getType().equals("Text") || list.get(position).getType().equals("NumericText")) {
            if (holder.edittext != null) {
                holder.edittext.setText(list.get(position).getValue());
                holder.edittext.setVisibility(View.VISIBLE);
                if (list.get(position).getType().equals("NumericText"))
                    holder.edittext.setRawInputType(InputType.TYPE_CLASS_PHONE);
                else
                    holder.edittext.setRawInputType(InputType.TYPE_CLASS_TEXT);
                // Text colour is reapplied on every bind, whereas the label's colour was set once
                // at inflation.
                holder.edittext.setTextColor(textColor);
            }

            if (holder.checkbox != null)
                holder.checkbox.setVisibility(View.GONE);
        }
        return view;
    }
}
