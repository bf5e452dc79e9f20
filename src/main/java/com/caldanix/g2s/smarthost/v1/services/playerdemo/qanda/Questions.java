package com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda;

import com.caldanix.gsa.g2s.core.enums.QuestionType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * A Questions object fixes its expiration time when it is built, so isTimedOut measures from build
 * time and not from the moment the questions are shown.
 */
public class Questions {
	private final Calendar expirationTime;
	
	private final boolean internal;
	
	/**
	 * Message to show to the user.
	 */
	private final String prompt;
	
	/**
	 * Message to show to the user.
	 */
	private final String question1;
	
	/**
	 * Message to show to the user.
	 */
	private final String question2;
	
	/**
	 * Message to show to the user.
	 */
	private final String question3;
	
	/**
	 * Message to show to the user.
	 */
	private final String question4;
	
	/**
	 * Type of the questions you want to present to the user.
	 */
	private final QuestionType questionType;
	
	/**
	 * Timeout for answering questions, in milliseconds.
	 */
	private final int timeout;
	 
	/**
	 * Message used for the title; set to empty string if it should not be shown.
	 */
	private final String title;
	
	public static class Builder {

		/**
		 * Default timeout value, if none is explicitly specified via
		 * the timeout builder method.
		 */
		private final static int DEFAULT_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(30);
		
		private boolean internal;
		
		private String prompt;
		
		private String question1;
		private String question2;
		private String question3;
		private String question4;
		
		private QuestionType questionType;
		
		private int timeout;
		
		private String title;
		
		
		/**
		 * Constructor
		 */
		public Builder() {
			internal = false;
			
			// The title and prompt default to visible placeholder text, while the four questions
			// default to empty.
			prompt = "Prompt";
			
			question1 = "";
			question2 = "";
			question3 = "";
			question4 = "";
			
			questionType = QuestionType.NORMAL;
			
			timeout = DEFAULT_TIMEOUT;
			
			title = "Title";
		}
		
		/**
		 * Helper to build the Question instance AFTER all values are configured.
		 * @return New question instance
		 */
		public Questions build() {
			return new Questions(this);
		}
		
		public Builder prompt(final String newPrompt) {
			prompt = newPrompt;
			return this;
		}
		
		public Builder internal(final boolean newInternal) {
			internal = newInternal;
			return this;
		}
		
		public Builder question1(final String newQuestion1) {
			question1 = newQuestion1;
			return this;
		}
		
		public Builder question2(final String newQuestion2) {
			question2 = newQuestion2;
			return this;
		}
		
		public Builder question3(final String newQuestion3) {
			question3 = newQuestion3;
			return this;
		}
		
		public Builder question4(final String newQuestion4) {
			question4 = newQuestion4;
			return this;
		}
		
		public Builder questionType(final QuestionType newQuestionType) {
			questionType = newQuestionType;
			return this;
		}
		
		/**
		 * Set the new timeout (in milliseconds).
		 * @param newTimeout Timeout for answering the question (in milliseconds)
		 * @return This builder
		 */
		public Builder timeout(final int newTimeout) {
			timeout = newTimeout;
			return this;
		}
		
		/**
		 * Set the timeout (and you choose the time units - and yes it is converted to milliseconds immediately).
		 * @param newTimeout Timeout for answering the question
		 * @return This builder
		 */
		public Builder timeout(final int newTimeout, final TimeUnit timeUnit) {
			// The cast to int drops the high bits when the millisecond count is larger than
			// Integer.MAX_VALUE (about 24.8 days), so very long timeouts can wrap around to a
			// negative value.
			timeout = (int)timeUnit.toMillis(newTimeout);
			return this;
		}
		
		public Builder title(final String newTitle) {
			title = newTitle;
			return this;
		}
		
		/**
		 *  
		 * @return The prompt.
		 */
		protected final String getPrompt() {
			return prompt;
		}

		/**
		 *  
		 * @return The first question.
		 */
		protected final String getQuestion1() {
			return question1;
		}

		
		/**
		 *  
		 * @return The second question.
		 */
		protected final String getQuestion2() {
			return question2;
		}

		
		/**
		 *  
		 * @return The third question.
		 */
		protected final String getQuestion3() {
			return question3;
		}

		
		/**
		 *  
		 * @return The fourth question.
		 */
		protected final String getQuestion4() {
			return question4;
		}

		/**
		 * Get the question type.
		 * @return Question type specified
		 */
		protected final QuestionType getQuestionType() {
			return questionType;
		}
		
		/**
		 * Get the timeout value configured for the instance, in case you forgot of course.
		 * @return Timeout (in milliseconds)
		 */
		protected final int getTimeout() {
			return timeout;
		}
		
		/**
		 * Get the configured title.
		 * @return Title text (or empty string if you want to see no title)
		 */
		protected final String getTitle() {
			return title;
		}
				
		protected final boolean isInternal() {
			return internal;
		}

	}
	
	/**
	 * Copy constructor
	 * @param copyMe Questions instance to copy
	 */
	protected Questions(final Questions copyMe) {
		ValidateUtils.notNull(copyMe);
		
		internal = copyMe.internal;
		prompt = copyMe.prompt;
		question1 = copyMe.question1;
		question2 = copyMe.question2;
		question3 = copyMe.question3;
		question4 = copyMe.question4;
		questionType = copyMe.questionType;
		timeout = copyMe.timeout;
		title = copyMe.title;
		// The expiration time is not recomputed here, so a copy made after the original was built
		// expires at the same moment as the original.
		expirationTime = DateUtil.newInstance(copyMe.expirationTime);
	}
	
	/**
	 * Constructor
	 * @param builder Builder holding the configured values
	 */
	Questions(final Questions.Builder builder) {
		ValidateUtils.notNull(builder);
		
		timeout = builder.getTimeout();
		internal = builder.isInternal();
		title = builder.getTitle();
		// A null prompt or question becomes an empty string; the title and question type are
		// stored unchanged, even when they are null.
		prompt = (builder.getPrompt() == null) ? "" : builder.getPrompt();
		
		question1 =  (builder.getQuestion1() == null) ? "" : builder.getQuestion1();
		question2 = (builder.getQuestion2() == null) ? "" : builder.getQuestion2();
		question3 = (builder.getQuestion3() == null) ? "" : builder.getQuestion3();
		question4 = (builder.getQuestion4() == null) ? "" : builder.getQuestion4();
		
		questionType = builder.getQuestionType();
		
		// The deadline is the build time plus the timeout; a timeout of zero or less makes
		// isTimedOut true at once. For example, with a timeout of 30000 the deadline is 30 seconds
		// after the build.
		expirationTime = DateUtil.newInstance();
		expirationTime.add(Calendar.MILLISECOND, timeout);
	}
	
	/**
	 * Get the prompt to show to the user.
	 * @return Prompt to use
	 */
	public String getPrompt() {
		return  prompt;
	}
	
	/**
	 * Get the first question to show to the user.
	 * @return First question
	 */
	public String getQuestion1() {
		return  question1;
	}
	
	/**
	 * Get the second question to show to the user.
	 * @return Second question
	 */
	public String getQuestion2() {
		return  question2;
	}
	
	/**
	 * Get the third question to show to the user.
	 * @return Third question
	 */
	public String getQuestion3() {
		return  question3;
	}
	
	/**
	 * Get the fourth question to show to the user.
	 * @return Fourth question
	 */
	public String getQuestion4() {
		return  question4;
	}
	
	/**
	 * Get the question type needed to build the GUI payload.
	 * @return Question type
	 */
	public QuestionType getQuestionType() {
		return questionType;
	}
	
	/**
	 * Get the timeout value for answering questions.
	 * @return Timeout for answering questions (in milliseconds)
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * Get the title for the questions.
	 * @return Title built for the questions
	 */
	public String getTitle() {
		return title;
	}
	
	
	public boolean isInternal() {
		return internal;
	}
	/**
	 * If the Questions have already timed out.
	 * @return Question timed out status
	 */
	public boolean isTimedOut() {
		return DateUtil.after(expirationTime);
	}
	
	/**
	 * Return the questions as a list.
	 * @return Questions as a list.
	 */
	public List<String> toList() {
		// The result is always four entries in question order, and empty questions are kept, so
		// position i matches answer i+1.
		List<String> result = new ArrayList<String>();
		
		result.add(question1);
		result.add(question2);
		result.add(question3);
		result.add(question4);
		
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Questions(");
		sb.append(" title=").append(title);
		sb.append(", prompt=").append(prompt);
		sb.append(" )");
		
		return sb.toString();
	}
}
