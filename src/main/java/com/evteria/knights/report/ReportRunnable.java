/*
 * Carries one report payload and, when run, hands it to ReportManager2.send with the lower-case
 * method name and the immediate flag.
 */
package com.evteria.knights.report;

/**
 * 用作上报的实际对象
 */
public class ReportRunnable implements Runnable
{

    private ReportManager2.RequestMethod requestMethod = ReportManager2.RequestMethod.GET;

    private String content;
    
    private boolean immediate;

    public ReportRunnable(ReportManager2.RequestMethod requestMethod, String content, boolean immediate)
    {
        super();
        this.requestMethod = requestMethod;
        this.content = content;
        this.immediate = immediate;
    }

    @Override
    public void run()
    {
        // A null payload makes run do nothing.
        if (content != null)
        {
            // Any method other than GET, including null, is sent as "post".
            if (ReportManager2.RequestMethod.GET == requestMethod)
            {
                ReportManager2.getInstance().send("get", content, immediate);
            }
            else
            {
                ReportManager2.getInstance().send("post", content, immediate);
            }
        }
    }
}
