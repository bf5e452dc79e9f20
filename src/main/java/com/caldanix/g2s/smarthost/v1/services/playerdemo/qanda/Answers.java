package com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda;

import com.caldanix.gsa.g2s.core.types.EgmId;

/**
 * An Answers is a copy of the Questions it replies to, plus the player's four answers, the EGM ID
 * and the transaction ID, so callers can read the questions and answers together.
 */
public class Answers extends Questions {
	/**
	 * Answer1 text
	 */
	private final String answer1;
	/**
	 * Answer2 text 
	 */
	private final String answer2;
	/**
	 * Answer3 text
	 */
	private final String answer3;
	/**
	 * Answer4 text
	 */
	private final String answer4;
	/**
	 * Identifies the EGM.
	 */
	private final EgmId egmId;
	/**
	 * A unique transaction ID.
	 */
	private final long transactionId;
	
	/**
	 * Builder class for the AnswerMan Question object.
	 *
	 */
	public static class Builder {
		private String answer1;
		private String answer2;
		private String answer3;
		private String answer4;
		private final EgmId egmId;
		private final Questions questions;
		private long transactionId;
		
		/**
		 * Constructor
		 * @param egmId
		 * @param questions The original questions
		 */
		public Builder(final EgmId egmId, final Questions questions) {
			this.egmId = egmId;
			this.questions = questions;
			
			// Answers start out empty and the transaction ID starts at 0, so a builder with no
			// setters called still builds a complete instance.
			answer1 = "";
			answer2 = "";
			answer3 = "";
			answer4 = "";
			transactionId = 0;
		}
		
		/**
		 * Set the first answer.
		 * @param newAnswer1 New answer 1 text
		 * @return This builder
		 */
		public Builder answer1(final String newAnswer1) {
			// A null is stored as given; unlike the question texts, answers are not turned into
			// empty strings when built.
			answer1 = newAnswer1;
			return this;
		}
		
		/**
		 * Set the second answer.
		 * @param newAnswer2 New answer 2 text
		 * @return This builder
		 */
		public Builder answer2(final String newAnswer2) {
			answer2 = newAnswer2;
			return this;
		}
		
		/**
		 * Set the third answer.
		 * @param newAnswer3 New answer 3 text
		 * @return This builder
		 */
		public Builder answer3(final String newAnswer3) {
			answer3 = newAnswer3;
			return this;
		}
		
		/**
		 * Set the forth answer.
		 * @param newAnswer4 New answer 4 text
		 * @return This builder
		 */
		public Builder answer4(final String newAnswer4) {
			answer4 = newAnswer4;
			return this;
		}

		
		/**
		 * Helper to build the Answers instance AFTER all values are configured.
		 * @return New answer instance
		 */
		public Answers build() {
			return new Answers(this);
		}
		
		/**
		 * Set the transaction ID, useful for interpreting the answers.
		 * @param newTransactionId Transaction ID (aka TID)
		 * @return This builder
		 */
		public Builder transactionId(final long newTransactionId) {
			transactionId = newTransactionId;
			return this;
		}
		
		/**
		 * Get the first answer.
		 * @return First answer
		 */
		protected final String getAnswer1() {
			return answer1;
		}
		
		/**
		 * Get the second answer.
		 * @return Second answer
		 */
		protected final String getAnswer2() {
			return answer2;
		}
				
		/**
		 * Get the third answer.
		 * @return Third answer
		 */
		protected final String getAnswer3() {
			return answer3;
		}
		
		/**
		 * Get the forth answer.
		 * @return Forth answer
		 */
		protected final String getAnswer4() {
			return answer4;
		}

		
		/**
		 * Get the EGM ID.
		 * @return EGM ID
		 */
		protected final EgmId getEgmId() {
			return egmId;
		}
		
		/**
		 * Get the original questions.
		 * @return Original questions
		 */
		protected final Questions getQuestions() {
			return questions;	
		}
		

		/**
		 * Get the transaction ID, useful to interpiting the answers.
		 * @return Transaction ID (aka TID)
		 */
		protected final long getTransactionId() {
			return transactionId;
		}

	}
	
	/**
	 * Constructor
	 * @param builder Builder holding the answers and the original questions
	 */
	Answers(final Answers.Builder builder) {
		// The copy constructor of Questions rejects a null questions object through
		// ValidateUtils.notNull, and it copies the expiration time, so these answers time out at
		// the same moment as the original questions.
		super(builder.getQuestions());
		
		egmId = builder.getEgmId();
		transactionId = builder.getTransactionId();
		
		answer1 = builder.getAnswer1();
		answer2 = builder.getAnswer2();
		answer3 = builder.getAnswer3();
		answer4 = builder.getAnswer4();
	}
	
	/**
	 * Get the first answer.
	 * @return First answer
	 */
	public String getAnswer1() {
		return answer1;
	}
	
	/**
	 * Get the second answer.
	 * @return Second answer
	 */
	public String getAnswer2() {
		return answer2;
	}
			
	/**
	 * Get the third answer.
	 * @return Third answer
	 */
	public String getAnswer3() {
		return answer3;
	}
	
	/**
	 * Get the forth answer.
	 * @return Forth answer
	 */
	public String getAnswer4() {
		return answer4;
	}

	
	/**
	 * Get the EGM ID.
	 * @return EGM ID
	 */
	public EgmId getEgmId() {
		return egmId;
	}
	
	/**
	 * Get the transaction ID, useful to interpiting the answers.
	 * @return Transaction ID (aka TID)
	 */
	public long getTransactionId() {
		return transactionId;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Answers(");
		// Only the transaction ID, title and prompt are printed; the answer texts stay out of the
		// log output.
		sb.append(" transactionId=").append(transactionId);
		sb.append(", title=").append(getTitle());
		sb.append(", prompt=").append(getPrompt());
		sb.append(" )");
		
		return sb.toString();
	}
}
