/*
 * Wraps a BaseBean response with one list of OperatorCheckBean entries; the list stays null when
 * the response has no parameters key.
 */
package ua.alrarel.music.models;

import java.util.ArrayList;

public class OnNetCheckBean extends BaseBean {

    private ArrayList<OperatorCheckBean> parameters;

    public ArrayList<OperatorCheckBean> getParameters() {
        return parameters;
    }

    public void setParameters(ArrayList<OperatorCheckBean> parameters) {
        this.parameters = parameters;
    }
}
