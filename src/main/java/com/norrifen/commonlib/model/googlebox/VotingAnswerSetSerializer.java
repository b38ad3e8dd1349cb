/*
 * Holds the pool, question and answer ids of one voting answer, with a BUNDLE key derived from the
 * class's canonical name.
 */
package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;

public class VotingAnswerSetSerializer implements Serializable {

    /**
     * The exact JSON text {"result":"ok"} as a string constant, so a response body can be compared
     * with it.
     */
    public static final String RESULT_OK = "{\"result\":\"ok\"}";

    private static final long serialVersionUID = -7614523870709957381L;
    public static final String BUNDLE = VotingAnswerSetSerializer.class.getCanonicalName() + "_BUNDLE";

    private String poolId;
    private String questionId;
    private String answerId;

    public VotingAnswerSetSerializer(){}

    /**
     * Stores the arguments in order (pool, question, answer) without any null or empty checks.
     */
    public VotingAnswerSetSerializer(String poolId, String questionId, String answerId) {
        this.poolId = poolId;
        this.questionId = questionId;
        this.answerId = answerId;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
