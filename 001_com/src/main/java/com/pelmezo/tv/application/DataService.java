/*
 * Keeps the TV app's local data in one xUtils SQLite database: the song queue, favourites, play
 * history, hot charts with their songs, images, a single location and key/value parameters. One
 * instance, built on first use, holds the shared DbManager that every method goes through. The
 * list savers replace a whole table inside one transaction, so a failure leaves the earlier rows.
 * The readers return null when the query throws, and the writers only print the failure, so
 * callers cannot tell that a write did not happen.
 */
package com.pelmezo.tv.application;

import android.content.Context;
import android.util.Log;

import com.pelmezo.tv.entity.HistoryOrder;
import com.pelmezo.tv.entity.HotChart;
import com.pelmezo.tv.entity.HotChartSong;
import com.pelmezo.tv.entity.Image;
import com.pelmezo.tv.entity.Location;
import com.pelmezo.tv.entity.MyCollectionSongBean;
import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.entity.Param;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DataService {
    /**
     * Shared by every method. It is set once in the constructor and never reassigned.
     */
    private DbManager db;
    /**
     * When a stored database has an older version than this, the upgrade listener below runs and
     * the old data is discarded.
     */
    private static final int DB_VERSION = 13;

    private DataService() {
        File dbDir = TVApplication.getInstance().getDir("database", Context.MODE_PRIVATE);
        if (!dbDir.exists()) {
            dbDir.mkdirs(); //数据库文件夹不存在，则创建。
        }
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("tstv.sqlite")
                .setDbDir(dbDir)
                .setDbVersion(DB_VERSION)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        try {
                            // No migration takes place. Dropping the database means the queue,
                            // favourites, history, charts and saved params such as the device id
                            // all start empty under the new schema.
                            db.dropDb();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            // No store to work with: fail at once rather than on every call.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first call loads DataServiceHolder, whose static initialiser builds the instance. The
     * JVM's class initialisation makes this lazy and thread safe without locking.
     */
    public static DataService obtain() {
        return DataServiceHolder.dataService;
    }

    private static class DataServiceHolder {
        /**
         * If the constructor throws its IllegalStateException, it reaches the first obtain()
         * caller wrapped in an ExceptionInInitializerError.
         */
        private static DataService dataService = new DataService();
    }

    //获取设备ID
    public int getDeviceID() {
        // The id saved after a login, or -1 when none is stored.
        try {
            // Any stored value that is not a decimal int, including the default that getParam
            // returns for a missing key, ends up in the catch and gives -1.
            return Integer.parseInt(getParam(Param.ParamType.DEVICE_ID));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    //保存或更新对象
    public void saveOrUpdate(Object object) {
        try {
            // Every exception, not just DbException, is caught and only printed, so the caller
            // gets no sign that the write failed.
            db.saveOrUpdate(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the stored queue with dataSource. This reorders nothing itself: the list order
     * becomes orderIndex. A null list throws past the catch, but the finally still closes the
     * transaction.
     */
    public void saveOrderSongBean(List<OrderSongBean> dataSource) {
        try {
            db.getDatabase().beginTransaction();//开始事务
            db.delete(OrderSongBean.class);
            for (int i = 0; i < dataSource.size(); i++) {
                OrderSongBean songBean = dataSource.get(i);
                // The caller's beans are changed in place. Resetting the id lets each be saved as
                // a new row, and orderIndex records its list position, so [A, B, C] is stored as
                // 0, 1, 2 and getOrderSongList sorts on it to rebuild the same order.
                songBean.setOsbID(0);
                songBean.setOrderIndex(i);
                db.save(songBean);
            }
            // Only reached when every save worked. If a save throws first, endTransaction in the
            // finally rolls back the delete too, so the old queue survives.
            db.getDatabase().setTransactionSuccessful();
            Log.i("HomeActivity", "saveOrderSongBean : " + dataSource.size());
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    /**
     * Same replace-all pattern as the queue, so getMyCollectionSongList can restore the order from
     * orderIndex.
     */
    public void saveMyCollectionSongBean(List<MyCollectionSongBean> dataSource) {
        try {
            db.getDatabase().beginTransaction();//开始事务
            db.delete(MyCollectionSongBean.class);
            for (int i = 0; i < dataSource.size(); i++) {
                MyCollectionSongBean songBean = dataSource.get(i);
                songBean.setOsbID(0);
                songBean.setOrderIndex(i);
                db.save(songBean);
            }
            db.getDatabase().setTransactionSuccessful();
            Log.i("HomeActivity", "saveMyCollectionSongBean : " + dataSource.size());
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    /**
     * The delete runs in its own transaction, so it either removes every favourite row or none.
     */
    public void clearMyCollectionSong() {
        try {
            db.getDatabase().beginTransaction();//开始事务
            db.delete(MyCollectionSongBean.class);
            db.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    /**
     * Unlike the queue and favourites, the beans keep their own osbID and get no orderIndex. Their
     * stored order therefore comes from those ids, which getPlayHistorySongList sorts on.
     */
    public void savePlayHistorySong(List<PlayHistorySongBean> dataSource) {
        try {
            db.getDatabase().beginTransaction();//开始事务
            db.delete(PlayHistorySongBean.class);
            for (int i = 0; i < dataSource.size(); i++) {
                PlayHistorySongBean songBean = dataSource.get(i);
                db.save(songBean);
            }
            db.getDatabase().setTransactionSuccessful();
            Log.i("HomeActivity", "saveMyCollectionSongBean : " + dataSource.size());
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    public void clearPlayHistorySong() {
        try {
            db.getDatabase().beginTransaction();//开始事务
            db.delete(PlayHistorySongBean.class);
            db.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }


    /**
     * Null means the query failed, which callers such as OrderSongManager's constructor treat as
     * an empty queue.
     */
    public List<OrderSongBean> getOrderSongList() {
        try {
            return db.selector(OrderSongBean.class).orderBy("orderIndex").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<MyCollectionSongBean> getMyCollectionSongList() {
        try {
            return db.selector(MyCollectionSongBean.class).orderBy("orderIndex").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<PlayHistorySongBean> getPlayHistorySongList() {
        try {
            // History has no orderIndex, so the row id is the only ordering it has.
            return db.selector(PlayHistorySongBean.class).orderBy("osbID").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获得参数
     *
     * @param paramType ParamType类型
     * @return key=paramType对象的value不存在，返回“”
     */
    public String getParam(int paramType) {
        // Returned unchanged when no row exists or the lookup throws, so a missing key and a
        // failed read look the same.
        String value = "";
        try {
            // The Param is built only to get the primary key it derives from the type. Its null
            // value is never stored.
            Param queryParam = new Param(paramType, null);
            Param retParam = db.findById(Param.class, queryParam.getKey());//查询
            if (retParam != null) {
                value = retParam.getValue();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 保存或者更新paramType
     *
     * @param paramType 存在则更新，不存在则保存
     * @param value     ParamType对应的值
     */
    public void saveOrUpdateParam(int paramType, String value) {
        try {
            Param saveParam = new Param(paramType, value);
            // Keyed on the same Param key as getParam, so the call updates an existing row for the
            // type or inserts one.
            db.saveOrUpdate(saveParam);//保存或者更新
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存历史点播单歌
     *
     * @param UIOrderSongBean 界面点播列表的单首歌曲信息
     */
    public void saveHistoryOrder(OrderSongBean UIOrderSongBean) {
        try {
            // Appends one history row per call. Nothing here removes older rows.
            HistoryOrder historyOrder = new HistoryOrder(UIOrderSongBean);
            db.save(historyOrder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SongBean> getHistoryOrder(int pageNum, int pageSize) {
        return null;
    }

    public int deleteHistoryOrder() {
        return 0;
    }

    /**
     * Returns the stored charts whose rankTypeId equals the argument, in no requested order, or
     * null on error.
     */
    public List<HotChart> getHotChart(String rankTypeId) {
        try {
            return db.selector(HotChart.class).where("rankTypeId", "=", rankTypeId).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveHotChart(List<HotChart> hotCharts) {
        try {
            db.getDatabase().beginTransaction();//开始事务
            // Songs of every chart are removed, not just those of the charts being saved. Each
            // chart's list stays empty until saveHotChartSongList writes it again.
            db.delete(HotChartSong.class);//删除其下的歌曲
            db.delete(HotChart.class);//删除榜单列表数据
            for (int i = 0; i < hotCharts.size(); i++) {
                HotChart chart = hotCharts.get(i);
                db.save(chart);
            }
            db.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }


    public List<SongBean> getHotChartSongList(int hotChartID) {
        try {
            List<HotChartSong> hcsbs = db.selector(HotChartSong.class)
                    .where("listID", "=", hotChartID)
                    .orderBy("hcsbID")
                    .findAll();
            List<SongBean> songBeenList=new ArrayList<>();
            // The null check keeps the loop safe if findAll yields no list. An empty list, rather
            // than null, then signals that the chart has no songs, and null is kept for a failed
            // query.
            for (int i = 0; hcsbs != null && i < hcsbs.size(); i++) {
                songBeenList.add(hcsbs.get(i).toSongBean());
            }
            return songBeenList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveHotChartSongList(int hotChartID, List<SongBean> songs) {
        try {
            db.getDatabase().beginTransaction();//开始事务
            // Existing rows for this chart are not deleted first, so the new songs are added to
            // what is already stored. saveHotChart is the call that clears them.
            for (int i = 0; i < songs.size(); i++) {
                HotChartSong hotChartSong = new HotChartSong(songs.get(i), hotChartID);
                db.save(hotChartSong);
            }
            db.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    public int deleteHotChartSongList(int hotChartID) {
        return 0;
    }

    /***
     * 保存图片
     *
     * @param image
     */
    public void saveImage(List<Image> image) {

        try {
            db.getDatabase().beginTransaction();//开始事务
            // A null list saves nothing, yet the empty transaction is still committed.
            for (int i = 0; image != null && i < image.size(); i++) {
                db.save(image.get(i));
            }
            db.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }


    public List<Image> getImage() {

        return null;
    }

    public int deleteImage() {

        return 0;
    }

    /***
     * 更新定位信息
     *
     * @param location
     */
    public void saveOrUpdateLocation(Location location) {
        // A null location is ignored, so the stored one stays.
        if (location != null) {
            try {
                // Together with the save, this keeps at most one Location row. The two calls are
                // not in a transaction, so a failed save leaves none.
                db.delete(Location.class);//删除之前的地理位置信息，只保留一个定位
                db.saveOrUpdate(location);//保存地理位置
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 获得定位信息
     */
    public Location getLocation() {
        Location location = null;
        try {
            // Null both when no location was saved and when the read throws.
            location = db.findFirst(Location.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return location;
    }
}
