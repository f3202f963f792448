package com.pelnemex.company.servermodel.compose;

/**
 * One service period picked on the apply screen, sent as RequestParams.ServicePeriodParam. Both
 * times start as "".
 */
public class ActPeriod {

    private String start = "";
    private String end = "";

    public ActPeriod() {
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
