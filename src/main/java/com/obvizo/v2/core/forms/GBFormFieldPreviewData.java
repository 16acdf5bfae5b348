/*
 * Builds one preview row from a saved form answer given as JSON text whose key is the field id.
 * The constructor parses that text and reads the field's title from Settings for the module,
 * falling back to its placeholder, and appends " *" when the field is required. It then formats
 * the value by field type: a multi-line address, a newline-joined list of checked boxes, or plain
 * text. Unparsable or key-less JSON yields empty strings and the UNKNOWN type. Callers read the
 * result through the getters and can use isValidData to skip rows that lack a label or content.
 */
package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for the label and content of one form field shown in a preview row.
 */
public class GBFormFieldPreviewData implements Serializable{

    private static final String TAG = GBFormPreviewData.class.getSimpleName();

    private String mFieldId;
    private FormsFieldType mFieldType;
    private String mLabel;
    private String mContent;

    public GBFormFieldPreviewData(String moduleId, FormsFieldType formsFieldType, String jsonValue){
        this.mFieldType = formsFieldType;

        JSONObject object;
        try {
            object = new JSONObject(jsonValue);
        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
            object = null;
        }

        // Only the first key that keys() yields is read, and any other keys in the object are
        // ignored.
        if(object != null && object.keys().hasNext()){
            mFieldId = object.keys().next();

            mLabel = Settings.getGbsettingsSectionsFieldsTitle(moduleId,mFieldId);
            if(!Utils.isStringNonNull(mLabel)) {
                mLabel = Settings.getGbsettingsSectionsFieldsPlaceholder(moduleId, mFieldId);
            }
            // The required marker is added after the placeholder fallback, so it applies whichever
            // source supplied the label.
            if(Utils.isStringValid(mLabel) && Settings.getGbsettingsSectionsFieldsRequired(moduleId, mFieldId)){
                mLabel = mLabel + " *";
            }


            // All three shapes are read up front because the value may be text, an object or an
            // array. The switch below uses only the one that matches the field type.
            String text = object.optString(mFieldId);
            JSONObject address = object.optJSONObject(mFieldId);
            JSONArray object_array = object.optJSONArray(mFieldId);

            switch (formsFieldType){
                case ADDRESS:
                    //Checking if the JSONObject has been retrieved
                    if(address != null) {
                        String address_ = address.optString("address");
                        String address2 = address.optString("address2");
                        String city = address.optString("city");
                        String state = address.optString("state");
                        String zipCode = address.optString("zipCode");
                        String country = address.optString("country");
                        String countryName = LocalizedCountries.getInstance().getCountryNameByCode(country);

                        //Forcing the field to have a value
                        mContent = "";

                        //Content configuration, using only non-empty string
                        if(Utils.isStringValid(address_)){
                            mContent += address_ + "\n";
                        }

                        if(Utils.isStringValid(address2)){
                            mContent += address2 + "\n";
                        }

                        // Zip code and city share one line and are joined by a space only when
                        // both are present. For example, "75001" and "Paris" give "75001 Paris".
                        if(Utils.isStringValid(zipCode) && Utils.isStringValid(city)){
                            mContent += zipCode + " " + city + "\n";
                        }
                        else if(Utils.isStringValid(zipCode) || Utils.isStringValid(city)){
                            mContent += zipCode + city + "\n";
                        }

                        // The last line has no trailing newline. With an empty state and a country
                        // name of France it is just "France".
                        if(Utils.isStringValid(state) && Utils.isStringValid(countryName)){
                            mContent += state + ", " + countryName;
                        }
                        else{
                            mContent += state + countryName;
                        }
                    }
                // If the value is not an address object, mContent is left unset rather than set to
                // the empty string.
                break;
                case CHECKBOXES:
                    if(object_array != null){
                        String content = "";
                        for(int i = 0; i < object_array.length(); i ++){
                            content += object_array.optString(i);
                            // The separator is skipped after the last item, so ["A","B"] becomes
                            // "A\nB".
                            if(i != object_array.length() -1) {
                                content += "\n";
                            }
                        }
                        mContent = content;
                    }
                    break;
                default:
                    if(text != null) {
                        mContent = text;
                    }
                    break;
            }
        }
        else{
            mFieldId = "";
            // The type passed to the constructor is replaced by UNKNOWN when no field could be
            // read.
            this.mFieldType = FormsFieldType.UNKNOWN;
            mLabel = "";
            mContent = "";
        }
    }

    /**
     * True only when both label and content pass Utils.isStringValid, so callers can use it to
     * skip incomplete rows.
     */
    public boolean isValidData(){
        return Utils.isStringValid(mLabel) && Utils.isStringValid(mContent);
    }

    /**
     * Returns the type of this field
     *
     * @return FormsFieldType
     */
    public FormsFieldType getFieldType() {
        return mFieldType;
    }

    /**
     * Returns the associated label to this field
     *
     * @return String
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Returns the content of this field
     *
     * @return String
     */
    public String getContent() {
        return mContent;
    }
}
