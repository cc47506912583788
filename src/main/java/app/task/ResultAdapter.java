/*
 * Lets a ReplyDispatcher stand wherever a ResultCallback of font load results is expected. accept
 * passes each result straight to dispatchResult.
 */
package app.task;

import callback.ResultCallback;

/**
 * Adapter that forwards fetch results to a dispatcher.
 */
public final class ResultAdapter implements ResultCallback<FontLoader.FontLoadResult> {
    public final ReplyDispatcher dispatcher;

    public ResultAdapter(ReplyDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(FontLoader.FontLoadResult result) {
        dispatcher.dispatchResult(result);
    }
}
