// Stand-in for the voice SDK's recognised command (com.zalriria.voicesdk): its intent name and the intent's result object.
package com.zalriria.voicesdk.bean;

public class DomainResultVo {
    private String intent;
    private Object resultVO;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public Object getResultVO() {
        return resultVO;
    }

    public void setResultVO(Object resultVO) {
        this.resultVO = resultVO;
    }
}
