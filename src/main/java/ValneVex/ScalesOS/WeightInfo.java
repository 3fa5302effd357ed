/*
 * Holds the seven fields of the scale module's last Json reading. Callers pass each new text to
 * updata and then read the values back through the getters. The strings are empty and zero is
 * false until the first successful updata.
 */
package ValneVex.ScalesOS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last weighing result of the scale module, read from the Json text the module sends.
 */
public class WeightInfo {
    private String netWeight = "";
    private String tareWeight = "";
    private String grossWeight = "";
    private String unit = "";
    private String status = "";
    private String mode = "";
    private boolean zero = false;

    /**
     * @param result Json text of the module, e.g. {"NetWeight":"1.000","TareWeight":"0.000",
     *               "GrossWeight":"1.000","Unit":"kg","Status":"Stable","Mode":"Auto","Zero":false}
     */
    public void updata(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        // A missing key or a value of the wrong type throws JSONException. The fields are assigned
        // one after another, so a failure partway through leaves the earlier fields with new
        // values and the later ones with old values.
        netWeight = json.getString("NetWeight");
        tareWeight = json.getString("TareWeight");
        grossWeight = json.getString("GrossWeight");
        unit = json.getString("Unit");
        status = json.getString("Status");
        mode = json.getString("Mode");
        zero = json.getBoolean("Zero");
    }

    public String getNetWeight() {
        return netWeight;
    }

    public String getTareWeight() {
        return tareWeight;
    }

    public String getGrossWeight() {
        return grossWeight;
    }

    public String getUnit() {
        return unit;
    }

    public String getStatus() {
        return status;
    }

    public String getMode() {
        return mode;
    }

    public boolean getZero() {
        return zero;
    }
}
