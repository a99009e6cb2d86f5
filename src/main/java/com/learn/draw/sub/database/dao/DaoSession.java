/*
 * Builds one session from the master's config map. Each DAO's config is cloned and given its own
 * identity scope. A DAO is then built on that clone and registered under its entity class, so
 * generic session calls reach it. The getters hand out these six DAOs, which live as long as the
 * session.
 */
package com.learn.draw.sub.database.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import model.Attachment;
import model.Download;
import model.Layout;
import model.Picture;
import model.SavedColor;
import model.Task;

/**
 * One session over the "drawAI" database, holding one DAO per entity; getDatabase() gives the
 * database the repositories query and the splash import writes.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one carries the identity scope its DAO
     * uses.
     */
    private final DaoConfig pictureDaoConfig;
    private final DaoConfig subjectDaoConfig;
    private final DaoConfig colorDaoConfig;
    private final DaoConfig workDaoConfig;
    private final DaoConfig trainingDaoConfig;
    private final DaoConfig trainAiDaoConfig;

    private final PictureDao pictureDao;
    private final SubjectDao subjectDao;
    private final ColorDao colorDao;
    private final WorkDao workDao;
    private final TrainingDao trainingDao;
    private final TrainAiDao trainAiDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's configs untouched, so each session keeps its own identity
        // scope. If DaoMaster did not register a DAO class, get returns null and the clone call
        // throws.
        pictureDaoConfig = daoConfigMap.get(PictureDao.class).clone();
        // The type decides how entities are cached: Session keeps one object per key for the
        // session's life.
        pictureDaoConfig.initIdentityScope(type);
        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);
        colorDaoConfig = daoConfigMap.get(ColorDao.class).clone();
        colorDaoConfig.initIdentityScope(type);
        workDaoConfig = daoConfigMap.get(WorkDao.class).clone();
        workDaoConfig.initIdentityScope(type);
        trainingDaoConfig = daoConfigMap.get(TrainingDao.class).clone();
        trainingDaoConfig.initIdentityScope(type);
        trainAiDaoConfig = daoConfigMap.get(TrainAiDao.class).clone();
        trainAiDaoConfig.initIdentityScope(type);

        // The configs must be ready before this point, because each DAO is built on its config and
        // is handed this session.
        pictureDao = new PictureDao(pictureDaoConfig, this);
        subjectDao = new SubjectDao(subjectDaoConfig, this);
        colorDao = new ColorDao(colorDaoConfig, this);
        workDao = new WorkDao(workDaoConfig, this);
        trainingDao = new TrainingDao(trainingDaoConfig, this);
        trainAiDao = new TrainAiDao(trainAiDaoConfig, this);

        // Pairs entity classes with DAOs: Picture to PictureDao, Layout to SubjectDao, SavedColor
        // to ColorDao, Task to WorkDao, Download to TrainingDao and Attachment to TrainAiDao.
        // Session methods such as insert(entity) choose the DAO by the entity's class. A wrong
        // pair would send rows to the wrong table.
        registerDao(Picture.class, pictureDao);
        registerDao(Layout.class, subjectDao);
        registerDao(SavedColor.class, colorDao);
        registerDao(Task.class, workDao);
        registerDao(Download.class, trainingDao);
        registerDao(Attachment.class, trainAiDao);
    }

    public PictureDao getPictureDao() {
        return pictureDao;
    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public WorkDao getWorkDao() {
        return workDao;
    }

    public TrainingDao getTrainingDao() {
        return trainingDao;
    }

    public TrainAiDao getTrainAiDao() {
        return trainAiDao;
    }
}
