package pl.com.galmelix.transport;

import java.net.HttpURLConnection;

class ConnectionThread extends Thread
{

    public ConnectionThread(SessionHandle parent)
    {
        pool = parent;
    }

    @Override
    public void run()
    {
        SessionHandle.incrementPending(pool);
        try
        {
            HttpURLConnection connection = (HttpURLConnection) SessionHandle.getUrl(pool).openConnection();
            WrappedHttpConnection wrapper = new WrappedHttpConnection(pool, connection);
            synchronized (SessionHandle.getConnections(pool))
            {
                SessionHandle.getConnections(pool).add(wrapper);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        SessionHandle.decrementPending(pool);
    }

    final SessionHandle pool;

}
