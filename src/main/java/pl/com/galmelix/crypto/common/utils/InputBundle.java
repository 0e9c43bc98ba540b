/*
 * Pairs one input with the stamp layout used for it as a plain mutable holder; the no-argument
 * constructor leaves both null, and either setter may replace them at any time.
 */
package pl.com.galmelix.crypto.common.utils;

import pl.com.galmelix.transport.InputData;

public class InputBundle
{
    private InputData input;
    private StampLayout handler;

    public InputBundle()
    {
        super();
        input = null;
        handler = null;
    }

    /**
     * Stores both references as given, without checks.
     */
    public InputBundle(InputData inputData, StampLayout handler)
    {
        super();
        this.input = inputData;
        this.handler = handler;
    }

    public InputData getInput()
    {
        return input;
    }

    public void setInput(InputData input)
    {
        this.input = input;
    }

    public StampLayout getHandler()
    {
        return handler;
    }

    public void setHandler(StampLayout handler)
    {
        this.handler = handler;
    }
}
// InputBundle
