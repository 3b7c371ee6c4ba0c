/*
 * Concrete database that supplies the framework with its migration list, an invalidation tracker,
 * an open delegate and a type-converter map. The game DAO is built lazily on first use.
 */
package ee.britebex.android.dustlandsudoku.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppDatabaseOpenDelegate;
import unnamed.ClassReferences;
import unnamed.DaoInitializer;
import unnamed.DatabaseOpenDelegate;
import unnamed.EmptyValues;
import unnamed.GameDao;
import unnamed.LazyValue;
import unnamed.SchemaMigration;
import unnamed.TableObserverTracker;
import unnamed.VersionMigration;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The initializer runs on the first gameDao() call; every later call returns that same DAO
     * from the lazy holder.
     */
    public final LazyValue gameDaoLazy = new LazyValue(new DaoInitializer(0, this));

    @Override
    public final List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        // Migrations are returned in insertion order. The middle entry is built from a single
        // argument rather than a version pair.
        ArrayList migrations = new ArrayList();
        migrations.add(new VersionMigration(1, 2, 10));
        migrations.add(new SchemaMigration(0));
        migrations.add(new VersionMigration(3, 4, 11));
        return migrations;
    }

    @Override
    public final TableObserverTracker createInvalidationTracker() {
        LinkedHashMap shadowTables = new LinkedHashMap();
        LinkedHashMap viewTables = new LinkedHashMap();
        // Only the "custom_sudoku" table is tracked for changes. The shadow-table and view maps
        // stay empty.
        return new TableObserverTracker(this, shadowTables, viewTables, "custom_sudoku");
    }

    @Override
    public final DatabaseOpenDelegate createOpenDelegate() {
        return new AppDatabaseOpenDelegate(this);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // An empty set means no auto-migration spec classes have to be supplied when building the
        // database.
        return new LinkedHashSet();
    }

    @Override
    public final LinkedHashMap getRequiredTypeConverters() {
        LinkedHashMap typeConverters = new LinkedHashMap();
        // GameDao is registered with an empty value list of converters.
        typeConverters.put(ClassReferences.get(GameDao.class), EmptyValues.INSTANCE);
        return typeConverters;
    }

    @Override
    public final GameDao gameDao() {
        return (GameDao) this.gameDaoLazy.getValue();
    }
}
