/*
 * Holds one question record and its answer. setAllInfoToArray fills it from a JSONObject by
 * reading each field with getString and passing it to a private setter, and callers read the
 * values back through the public getters. The numeric fields arrive as strings and are converted
 * with Integer.parseInt. Only id and the creation date can also be set from outside, and id is
 * never read from the JSON, so it keeps its value until setId is called.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayQuestionItem {
    
    private static final String ID = "id";
    private static final String QUESTION_ID = "questionId";
    private static final String QUESTION_CONTENT = "questionContent";
    private static final String QUESTION_ANS = "answerContent";
    private static final String QUESTION_TYPE = "questionType";
    private static final String QUESTION_SUBTYPE = "questionSubType";
    private static final String CREATE_DATE = "createDate";
    private static final String UPDATE_DATE = "updateDate";
    private static final String QUESTION_STATUS = "questionStatus";
    private static final String QUESTION_ANS_WHO = "ansWho";
    
    private int id;  
    private int questionId = 0;
    private String content = "";
    private String ans = "";
    private int nType = 0;
    private int nSubType = 0;
    private String create = "";
    private String updateDate = "";
    private int status = 0;
    private String customName = "";
    
    /**
     * Fields are copied in a fixed order. A missing or unreadable key raises a JSONException that
     * stops the copy at that point, so fields already set keep their new values and the rest keep
     * their previous ones (initially 0 or the empty string).
     */
    public void setAllInfoToArray( JSONObject saveInfo )
    {
        
        try
        {
            {
                // The catch clause below does not cover NumberFormatException, so a value such as
                // "12a" makes parseInt throw straight to the caller instead of being logged, with
                // the same partial update.
                setQuestionId( Integer.parseInt( saveInfo.getString( QUESTION_ID) ) );
                setQuestionContent( saveInfo.getString( QUESTION_CONTENT ) ) ;
                setQuestionAns( saveInfo.getString( QUESTION_ANS) );
                setQuestionType( Integer.parseInt( saveInfo.getString( QUESTION_TYPE) ) );
                setQuestionSubType( Integer.parseInt( saveInfo.getString( QUESTION_SUBTYPE) ) );
                setCreateDate( saveInfo.getString( CREATE_DATE) );
                setUpdateDate( saveInfo.getString( UPDATE_DATE) );
                setQuestionStatus( Integer.parseInt( saveInfo.getString( QUESTION_STATUS) ) );
                setCustomName( saveInfo.getString( QUESTION_ANS_WHO ) );
            }
        }
        catch(JSONException e) {
            // The error is only printed, and the caller gets no signal that the object is
            // incomplete.
            e.printStackTrace();
        }
    }
    
    /**
     * id has no initializer, so it reads as 0 until this is called.
     */
    public void setId( int nSetId )
    {
        id = nSetId;
    }
    
    public int getId()
    {
        return( id );
    }
    
    private void setQuestionId( int nQuestionId )
    {
        questionId = nQuestionId;
    }
    
    public int getQuestionId()
    {
        return( questionId );
    }
    
    private void setQuestionContent( String strQuestionContent )
    {
        content = strQuestionContent;
    }
    
    public String getQuestionContent()
    {
        return( content );
    }
    
    private void setQuestionAns( String strAns )
    {
        ans = strAns;
    }
    
    public String getQuestionAns()
    {
        return( ans );
    }
    
    private void setQuestionType( int nQuestionType )
    {
        nType = nQuestionType;
    }
    
    public int getQuestionType()
    {
        return( nType );
    }
    
    private void setQuestionSubType( int nQuestionSubType )
    {
        nSubType = nQuestionSubType;
    }
    
    public int getQuestionSubType()
    {
        return( nSubType );
    }
    
    public void setCreateDate( String strCreate )
    {
        create = strCreate;
    }
    
    public String getCreateDate()
    {
        return( create );
    }
    
    private void setUpdateDate( String strDate )
    {
        updateDate = strDate;
    }
    
    public String getUpdateDate()
    {
        return( updateDate );
    }
    
    private void setQuestionStatus( int nStatus )
    {
        status = nStatus;
    }
    
    public int getQuestionStatus()
    {
        return( status );
    } 
    
    private void setCustomName( String strCustomName )
    {
        customName = strCustomName;
    }
    
    public String getCustomName()
    {
        return( customName );
    }
}
