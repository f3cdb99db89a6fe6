// Stand-in for the voice SDK's page answer (com.zalriria.voicesdk): whether the page handled a command and what to say back.
package com.zalriria.voicesdk.bean;

public class PageReturn {
    public boolean isHandler;
    public String feedback;
}
