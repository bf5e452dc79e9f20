/*
 * Base matcher that stores one win level token and bases its equality, hash code and text on that
 * token alone.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

public abstract class PaytableGameMatcherSkeleton implements PaytableGameMatcher
{
    private final String winLevelToken;

    protected PaytableGameMatcherSkeleton(final String winLevelToken)
    {
        this.winLevelToken = winLevelToken;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }
        else if (!(obj instanceof PaytableGameMatcher))
        {
            return false;
        }
        else
        {
            final PaytableGameMatcher matcher = (PaytableGameMatcher) obj;
            // Any PaytableGameMatcher with an equal token counts as equal, even one of another
            // class.
            return winLevelToken.equals(matcher.getWinLevelToken());
        }
    }

    @Override
    public String getWinLevelToken()
    {
        return winLevelToken;
    }

    @Override
    public int hashCode()
    {
        // The hash is 17 * 37 plus the token's hash; for example, a token whose hash is 5 gives
        // 629 + 5 = 634.
        int retval = 17;
        retval = retval * 37 + winLevelToken.hashCode();
        return retval;
    }

    @Override
    public String toString()
    {
        return "winLevelToken=" + winLevelToken;
    }

    protected void log(final String msg)
    {
        // Do nothing.
    }
}
