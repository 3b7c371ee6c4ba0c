/*
 * Abstract database type that holds one shared volatile instance slot and a lock, and exposes the
 * game DAO.
 */
package ee.britebex.android.dustlandsudoku.data;

import unnamed.BaseDatabase;
import unnamed.DatabaseLock;
import unnamed.GameDao;

public abstract class AppDatabase extends BaseDatabase {

    public static volatile AppDatabase INSTANCE;
    public static final DatabaseLock instanceLock = new DatabaseLock(1);

    public abstract GameDao gameDao();
}
