// Stand-in for the voice SDK's command dispatcher (com.zalriria.voicesdk): a recognised search or command, handed in through notifySearch / notifyDomain, reaches the handler the page registered.
package com.zalriria.voicesdk;

import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.listener.ASRSearchHandler;
import com.zalriria.voicesdk.utils.TTSUtils;

import java.util.List;

/** Call the notify methods on the main thread; they deliver at once. */
public class ASRNotify {

    /** What the page on top registers for recognised commands. */
    public interface DomainHandler {
        PageReturn onDomainResult(DomainResultVo result);
    }

    private static final ASRNotify instance = new ASRNotify();
    private ASRSearchHandler handlerSearch;
    private DomainHandler handlerDomain;

    public static ASRNotify getInstance() {
        return instance;
    }

    public void setHandlerSearch(ASRSearchHandler h) {
        handlerSearch = h;
    }

    public void setHandlerDomain(DomainHandler h) {
        handlerDomain = h;
    }

    /** A recognised search phrase; true if a page handled it. */
    public boolean notifySearch(String speech, String keywordsMatchTTS, List<String> synonymy) {
        return handlerSearch != null && handlerSearch.onSearch(speech, keywordsMatchTTS, synonymy);
    }

    /** A recognised command; returns the page's answer (null when no page is registered) and speaks its feedback. */
    public PageReturn notifyDomain(DomainResultVo result) {
        PageReturn pageReturn = handlerDomain != null ? handlerDomain.onDomainResult(result) : null;
        if (pageReturn != null && pageReturn.feedback != null) {
            TTSUtils.getInstance().speak(pageReturn.feedback);
        }
        return pageReturn;
    }
}
