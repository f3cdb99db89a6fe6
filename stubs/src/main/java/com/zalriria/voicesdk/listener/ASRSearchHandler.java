// Stand-in for the voice SDK's search listener (com.zalriria.voicesdk).
package com.zalriria.voicesdk.listener;

import java.util.List;

public interface ASRSearchHandler {
    /** True = handled. */
    boolean onSearch(String speech, String keywordsMatchTTS, List<String> synonymy);
}
