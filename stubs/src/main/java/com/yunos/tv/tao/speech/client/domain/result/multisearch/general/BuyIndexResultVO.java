// Stand-in for the voice service's "buy item N" result bean: the spoken item index as a decimal string.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.general;

public class BuyIndexResultVO {
    private String norm;

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }
}
