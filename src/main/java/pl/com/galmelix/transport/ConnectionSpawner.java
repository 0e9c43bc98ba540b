package pl.com.galmelix.transport;

class ConnectionSpawner extends Thread
{

    public ConnectionSpawner(SessionHandle handle)
    {
        this.pool = handle;

    }

    @Override
    public void run()
    {
        if (SessionHandle.isFilling(pool))
        {
            return;
        }
        SessionHandle.setFilling(pool, true);
        try
        {
            while (SessionHandle.getConnections(pool).size() < SessionHandle.getPoolSize(pool))
            {
                int diff = SessionHandle.getPoolSize(pool) - SessionHandle.getConnections(pool).size();
                if (SessionHandle.getPendingCount(pool) < diff)
                {
                    if (diff - SessionHandle.getPendingCount(pool) > 1)
                    {
                        new ConnectionThread(pool).start();
                        new ConnectionThread(pool).start();
                    }
                    else
                    {
                        new ConnectionThread(pool).start();
                    }
                }
                Thread.sleep(50);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        SessionHandle.setFilling(pool, false);
        System.out.println(logPrefix + SessionHandle.getConnections(pool).size());
    }

    final SessionHandle pool;
    private static final String logPrefix;

    static
    {
        final int[] table = { 14, 18, 33, 24, 10, 106, 86 };
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            chars[i] ^= 38 ^ table[i % 7];
            i++;
        }
        while (i < chars.length);
        logPrefix = new String(chars).intern();
    }
}
