/*
 * initializer.h: prototypes of the initialization functions.
 * Generated <year>.
 */

#ifndef INITIALIZER_H_
#define INITIALIZER_H_

<prototypes>

#endif /* INITIALIZER_H_ */
