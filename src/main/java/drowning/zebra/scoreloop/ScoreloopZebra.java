/*
 * Puts Scoreloop score loading and submission behind the HighScore interface and reports each
 * outcome asynchronously to a ScoreloopReceiver. requestTable logs the session user in first when
 * needed, and then requestTableValidate loads the table for one mode; submit sends a single score.
 * Every request shows a progress dialog on visibleActivity, so that field must be set first. The
 * inner observer classes dismiss the dialog and call onTableLoad or onSubmit. The static reply
 * flag is cleared when a request starts, so the callbacks that test it pass on only the first
 * answer. After a table has loaded, the index accessors read its entries from the stored
 * ScoresController.
 */
package drowning.zebra.scoreloop;

import android.app.Activity;
import android.app.ProgressDialog;

import drowning.zebra.citystrike.HighScore;

import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.Iterator;
import java.util.List;

public class ScoreloopZebra implements HighScore {
    /** Indicates a successful operation. */
    public static final int STATUS_OK = 3;
    /** Indicates an operation was canceled. */
    public static final int STATUS_CANCEL = 2;
    /** Indicates an error occurred. */
    public static final int STATUS_ERROR = 1;
    static final int GAME_MODE_MIN = 0;
    static final int GAME_MODE_COUNT = 3;
    /**
     * Every request replaces this dialog, and the observers dismiss whichever dialog the field
     * holds when they run.
     */
    ProgressDialog progressDialog;
    ScoreController scoreController;
    ScoresController scoresController;
    Activity activity;
    Activity visibleActivity;
    /**
     * Mode of the latest table request. It is static so the login observer can reuse it after
     * loadUser answers, and it is shared by all instances.
     */
    public static int dificultad;
    // Set once the pending request has been answered, so later callbacks are ignored.
    private static boolean reply = false;

    public Activity getVisibleActivity() {
        return visibleActivity;
    }

    public void setVisibleActivity(Activity visibleActivity) {
        this.visibleActivity = visibleActivity;
    }

    public ScoreloopReceiver getScoreloopReceiver() {
        return scoreloopReceiver;
    }

    public void setScoreloopReceiver(ScoreloopReceiver scoreloopReceiver) {
        this.scoreloopReceiver = scoreloopReceiver;
    }
    /**
     * Gets every outcome; if this is null when a callback fires, a NullPointerException is thrown.
     */
    ScoreloopReceiver scoreloopReceiver;

    /**
     * Lets the failure handlers tell a cancelled request apart from a real error, so that
     * cancellations are not reported as STATUS_ERROR.
     */
    boolean isRequestCancellation(final Exception exception) {
        return (exception instanceof RequestCancelledException);
    }

    /**
     * Stores the activity and the receiver and initializes the Scoreloop client through
     * ScoreloopManager with the game id and secret; visibleActivity stays null until
     * setVisibleActivity is called.
     */
    public ScoreloopZebra(Activity activity, ScoreloopReceiver slr, String GAME_ID, String GAME_SECRET) {
        this.activity = activity;
        scoreloopReceiver = slr;
        // HAGO INIT AQUI!
        ScoreloopManager.init(activity, GAME_ID, GAME_SECRET);
    }

    /**
     * The result arrives later through onTableLoad, not as a return value.
     */
    public void requestTable(int dificultad) {
        reply = false;
        // The login callback reads this static field back to request the right mode.
        ScoreloopZebra.dificultad = dificultad;
        if (!Session.getCurrentSession().isAuthenticated()) {
            // prosigo con el login

            progressDialog = new ProgressDialog(visibleActivity);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Scoreloop login, please wait");
            progressDialog.show();

            // On success UserLoadObserver continues with requestTableValidate; on failure
            // UserGenericObserver reports STATUS_ERROR through onTableLoad.
            final UserController userController = new UserController(new UserLoadObserver());
            userController.loadUser();

        } else {

            requestTableValidate(dificultad);
        }


    }

    /**
     * Requests 11 scores in mode dificultad for the session's user, which requires an
     * authenticated session; requestTable checks for one or logs in first.
     */
    private void requestTableValidate(int dificultad) {

        progressDialog = new ProgressDialog(visibleActivity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading table score, please wait...");
        progressDialog.show();

        // The field is only filled in once the table has loaded.
        this.scoresController = null;
        final ScoresController scoresController = new ScoresController(new ScoresControllerObserver());
        scoresController.setRangeLength(11);
        scoresController.setMode(dificultad);
        scoresController.loadRangeForUser(Session.getCurrentSession().getUser());
    }

    /**
     * Sends one score whose result is puntos, tagged with mode dificultad and the given level, and
     * the outcome reaches onSubmit. scoreController stays null until ScoreSubmitObserver stores
     * the answering controller.
     */
    public void submit(int puntos, int level, int dificultad) {
        reply = false;
        progressDialog = new ProgressDialog(visibleActivity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Sending score, please wait...");
        progressDialog.show();

        this.scoreController = null;
        // The int points become the score's double result, so 1500 becomes 1500.0.
        final Score score = new Score((double) puntos, null);
        score.setMode(dificultad);
        score.setLevel(level);
        final ScoreController scoreController = new ScoreController(new ScoreSubmitObserver());
        scoreController.submitScore(score);
    }

    /**
     * Returns 0 before any table has loaded and while a new load is pending, because
     * requestTableValidate clears scoresController.
     */
    public int getTableSize() {
        if (scoresController != null) {
            return scoresController.getScores().size();
        } else {
            return 0;
        }
    }

    /**
     * i goes straight to List.get, so it must lie in 0..getTableSize()-1 or an
     * IndexOutOfBoundsException is thrown; null means no table has loaded.
     */
    public String getName(int i) {
        if (scoresController != null) {
            return scoresController.getScores().get(i).getUser().getLogin();
        } else {
            return null;
        }
    }

    /**
     * As in getLevel and getRank, -1 means no table has loaded; intValue drops the fraction, so a
     * result of 99.7 gives 99.
     */
    public int getPoints(int i) {
        if (scoresController != null) {
            return scoresController.getScores().get(i).getResult().intValue();
        } else {
            return -1;
        }
    }

    public int getLevel(int i) {
        if (scoresController != null) {
            return scoresController.getScores().get(i).getLevel().intValue();
        } else {
            return -1;
        }
    }

    public int getRank(int i) {
        if (scoresController != null) {
            return scoresController.getScores().get(i).getRank().intValue();
        } else {
            return -1;
        }
    }

    /**
     * Returns the whole Score entry at index i, or null when no table has loaded.
     */
    public Score getScore(int i) {
        if (scoresController != null) {
            return scoresController.getScores().get(i);
        } else {
            return null;
        }
    }

    /**
     * A failure reports STATUS_ERROR through onTableLoad once per request, while the e-mail and
     * name failures only print a message.
     */
    class UserGenericObserver implements UserControllerObserver {


        public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
            if (reply == false) {
                reply = true;
                System.out.println("DIALOG_ERROR_NETWORK "+ anException.toString());
                progressDialog.dismiss();

                // Logins happen only inside requestTable, so a login failure is reported as a
                // failed table load.
                scoreloopReceiver.onTableLoad(STATUS_ERROR, null);
            }

        }

        public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
            System.out.println("USER_OK");
        }

        public void userControllerDidFailOnEmailAlreadyTaken(final UserController aUserController) {
            System.out.println("DIALOG_ERROR_EMAIL_ALREADY_TAKEN");
        }

        public void userControllerDidFailOnInvalidEmailFormat(final UserController aUserController) {
            System.out.println("DIALOG_ERROR_INVALID_EMAIL_FORMAT");
        }

        public void userControllerDidFailOnUsernameAlreadyTaken(final UserController aUserController) {
            System.out.println("DIALOG_ERROR_NAME_ALREADY_TAKEN");
        }
    }

    private class UserLoadObserver extends UserGenericObserver {

        /**
         * Closes the login dialog and continues with the table request, using the static
         * dificultad saved by requestTable; reply is left for the table observer to set.
         */
        public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
            progressDialog.dismiss();
            requestTableValidate(dificultad);

        }
    }

    private class ScoreSubmitObserver implements RequestControllerObserver {

        public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
            if (reply == false) {
                reply = true;

                // A cancellation sets reply but neither dismisses the dialog nor calls onSubmit.
                if (!isRequestCancellation(exception)) {
                    progressDialog.dismiss();
                    scoreloopReceiver.onSubmit(ScoreloopZebra.STATUS_ERROR, null);
                }
            }
        }

        public void requestControllerDidReceiveResponse(final RequestController requestController) {
            if (reply == false) {
                reply = true;
                progressDialog.dismiss();
                // onSubmit receives the Score this controller holds once the response has arrived.
                scoreController = (ScoreController) requestController;
                scoreloopReceiver.onSubmit(ScoreloopZebra.STATUS_OK, ((ScoreController) requestController).getScore());
            }
        }
    }

    private class ScoresControllerObserver implements RequestControllerObserver {

        /**
         * The dialog is dismissed on every failure, but STATUS_ERROR is reported only when the
         * request was not cancelled.
         */
        public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
            progressDialog.dismiss();
            if (!isRequestCancellation(exception)) {
                scoreloopReceiver.onTableLoad(ScoreloopZebra.STATUS_ERROR, null);
            }
        }

        @SuppressWarnings("unchecked")
        public void requestControllerDidReceiveResponse(final RequestController requestController) {
            if (reply == false) {
                reply = true;
                // Storing the controller here is what lets getTableSize and the other accessors
                // return data.
                scoresController = (ScoresController) requestController;
                progressDialog.dismiss();
                final List<Score> scores = scoresController.getScores();
                // Searches for the session user's own entry by comparing logins, and the first
                // match is passed as myScore; for example, if the user is at rank 7 in the loaded
                // range, that Score is sent. If the user is not among the loaded entries, myScore
                // is null.
                for (Score j : scores) {
                    System.out.println("SCORE USER --> " + j.getUser().getLogin() + " vs " + Session.getCurrentSession().getUser().getLogin());
                    if (j.getUser().getLogin().equals(Session.getCurrentSession().getUser().getLogin())) {
                        scoreloopReceiver.onTableLoad(ScoreloopZebra.STATUS_OK, j);
                        return;
                    }
                }
                scoreloopReceiver.onTableLoad(ScoreloopZebra.STATUS_OK, null);
            }
        }
    }
}
